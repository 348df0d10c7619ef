/*
 * Abstract ViewStackData carrying a GregorianDate in start_time and a RequestingRecord in
 * request_2; subclasses implement showOnUIThread with the session and origin.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.RequestingRecord;

import util.GregorianDate;

public abstract class P12HProgressDepartingData extends ViewStackData {
    public GregorianDate start_time;
    public RequestingRecord request_2;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
