/*
 * Computes parking duration and charges from customer and supplier time strings, an hourly price
 * and a timezone offset in hours. calculateDuration parses the four times, shifts each by tz, and
 * uses the later of the two starts and the later of the two ends. calculateTotalAndFee calls it
 * first, then rounds the hours it bills. The cancellation methods set total and fee without any
 * duration. All results land in the public fields.
 */
package rule.record;

import util.FloatTool;
import util.GregorianDate;

// 计算@停车时长Timecount
// 计算@停车总金额 （计费公式）
// 计算@停车中介费 （中介费公式）

public class OccupationRule {

	private String park_cus;
	private String park_sup;
	private String depart_cus;
	private String depart_sup;
	private double price;
	private double tz;
	
	public double duration;
	public double total;
	public double fee;
	
	public GregorianDate parking_date;
	public GregorianDate depart_date;
	
	public OccupationRule(String park_cus, String park_sup,
						String depart_cus, String depart_sup,
						double price, double tz) {
		this.park_cus = park_cus;
		this.park_sup = park_sup;
		this.depart_cus = depart_cus;
		this.depart_sup = depart_sup;
		this.price = price;
		this.tz = tz;
	}

	public void calculateDuration() {

		// Set first so that duration reads NaN if a later step throws.
		duration = java.lang.Double.NaN;

		double start_cus =
				new GregorianDate(1, park_cus).toDouble()
						+ tz / 24.0;

		double start_sup =
				new GregorianDate(1, park_sup).toDouble()
						+ tz / 24.0;

		double end_cus =
				new GregorianDate(1, depart_cus).toDouble()
						+ tz / 24.0;

		double end_sup =
				new GregorianDate(1, depart_sup).toDouble()
						+ tz / 24.0;

		double start;
		if (start_cus > start_sup)
			start = start_cus;
		else
			start = start_sup;

		double end;
		if (end_cus > end_sup)
			end = end_cus;
		else
			end = end_sup;

		parking_date = new GregorianDate(start);

		depart_date = new GregorianDate(end);

		// The day difference times 24 gives hours. For example, 0.125 day is 3 h.
		duration = (end - start) * 24.0;
	}

	/////////////////////////////////////////////////////////////
	
	// 如果@供应商取消，那么取消费用@订单总金额=0; @中介费=0。

	public void calculateCancelSupplier() {
		total = 0.0;
		fee = 0.0;
	}

	// 如果@客户取消，那么取消费用@订单总金额=预订单总金额*0.2; @中介费=@订单总金额*0.2。
	
	public void calculateCancelCustomer() {
		
		// Customer cancellation: total is 20% of price and the fee is 20% of that total. A price
		// of 50 gives a total of 10 and a fee of 2.
		total = FloatTool.fix(price * 0.2, 100.0);
		fee = FloatTool.fix(total * 0.2, 100.0);
	}

	/////////////////////////////////////////////////////////////
	
	// 如果停车时长大于0，但小于1h，停车总金额=一小时的费用
	// 如果停车时长大于1h，但不是一个整数小时，则以外多的时间超过5分钟的按小时算，超过5分钟的按整点小时算
	
	public void calculateTotalAndFee() {

		calculateDuration();
		
		// The cast truncates, so any duration below 1 h yields 0 and is billed as one hour.
		int hour = (int)duration;
		
		if (hour == 0) {
			hour = 1;
		}
		else {
			// The leftover fraction is converted to whole minutes, and the hour is rounded up only
			// when more than 5 minutes remain. 2.1 h leaves 360 s, or 6 min, so 3 hours are
			// billed. 2.08 h leaves 4 min, so 2 hours are billed. Exactly 5 minutes does not round
			// up.
			if ((int)Math.round((duration - hour) * 3600) / 60 > 5) {
				hour += 1;
			}
		}
		
		total = FloatTool.fix(hour * price, 100.0);
		fee = FloatTool.fix(total * 0.2, 100.0);
	}

}
