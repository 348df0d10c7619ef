/*
 * Base for rules that fire on a fixed period: daily, hourly or every minute. Each install method
 * stores the session and class name and computes the delay until the next occurrence of the
 * requested clock time. It then schedules this object on a single-thread scheduler at that period.
 * At each firing, run builds a Work and passes it to callback. shutdown stops the scheduler.
 */
package rule.base;

import base.Session;
import base.Work;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import util.GregorianDate;

// 周期性触发的规则。每天、每小时、每分钟。这里不需要CNListen监听。

public abstract class IntervalRule extends AutomaticRule implements Runnable {

	/**
	 * Stays null until an install method runs, which is why shutdown checks it before stopping.
	 */
	ScheduledExecutorService scheduler = null;
	String classname;
	Session session;
	
	////////////////////////////////////////////////////
	
	public abstract void callback(Work task);

	/////////////////////////////////////////////////////////////

	protected void installDaily(Session session,
									String classname,
									int hour,
									int min,
									int sec) {
		
		this.session = session;
		this.classname = classname;
		
		GregorianDate current = new GregorianDate(new Date());

		GregorianDate next = new GregorianDate();

		next.set(current.getYear(),
					current.getMonth(),
					current.getDay(),
					hour,
					min,
					sec);

		double curSec = current.toDouble();
		
		double nextSec = next.toDouble();
		
		// If the target time today has already passed, the rule moves to tomorrow. At 22:00 with a
		// target of 06:00, next becomes tomorrow 06:00. When the times are equal, the delay is 0
		// and the rule fires at once.
		if (curSec > nextSec) {
			next.add(0, 0, 1, 0, 0, 0);
			nextSec = next.toDouble();
		}

		long interval = (long)((nextSec - curSec) * 24 * 60 * 60);
		
		scheduler = Executors.newScheduledThreadPool(1);
				
		scheduler.scheduleAtFixedRate(this,
										interval,
										1 * 24 * 60 * 60,
										TimeUnit.SECONDS);
	}

	protected void installHourly(Session session,
									String classname,
									int min,
									int sec) {

		this.session = session;
		this.classname = classname;
		
		GregorianDate current = new GregorianDate(new Date());

		GregorianDate next = new GregorianDate();

		next.set(current.getYear(),
					current.getMonth(),
					current.getDay(),
					current.getHour(),
					min,
					sec);

		double curSec = current.toDouble();
		
		double nextSec = next.toDouble();
		
		// Moves to the next hour when the target minute and second have passed. At 10:45:00 with a
		// target of 30:00, the next run is 11:30:00, a delay of 2700 s.
		if (curSec > nextSec) {
			next.add(0, 0, 0, 1, 0, 0);
			nextSec = next.toDouble();
		}

		long interval = (long)((nextSec - curSec) * 24 * 60 * 60);
		
		scheduler = Executors.newScheduledThreadPool(1);
				
		scheduler.scheduleAtFixedRate(this,
										interval,
										1 * 60 * 60,
										TimeUnit.SECONDS);
	}

	protected void installMinutely(Session session,
									String classname,
									int sec) {

		this.session = session;
		this.classname = classname;

		GregorianDate current = new GregorianDate(new Date());

		GregorianDate next = new GregorianDate();

		next.set(current.getYear(),
					current.getMonth(),
					current.getDay(),
					current.getHour(),
					current.getMinute(),
					sec);

		double curSec = current.toDouble();
		
		double nextSec = next.toDouble();
		
		if (curSec > nextSec) {
			// Moves to the next minute when the target second has passed. At 10:45:50 with a
			// target of 20, the next run is 10:46:20, a delay of 30 s.
			next.add(0, 0, 0, 0, 1, 0);
			nextSec = next.toDouble();
		}

		long interval = (long)((nextSec - curSec) * 24 * 60 * 60);

		scheduler = Executors.newScheduledThreadPool(1);

		scheduler.scheduleAtFixedRate(this,
										interval,
										1 * 60,
										TimeUnit.SECONDS);
	}

	/////////////////////////////////////////////////////////////

	public void shutdown(Session session) { 
		if (scheduler != null)
			scheduler.shutdown();
	}
	
	/**
	 * Called on the scheduler thread; session and classname are the values the last install method
	 * stored.
	 */
	public void run() {	
		// Each run gets a fresh Work, released after callback; a runtime exception in callback
		// is reported and the periodic schedule keeps running.
		Work task = new Work(this.session, this.classname);
		try {
			this.callback(task);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			task.release();
		}
	}
}
