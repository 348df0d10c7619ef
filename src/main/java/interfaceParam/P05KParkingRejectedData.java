/*
 * Abstract ViewStackData carrying a ParkingRecord and a tokenTransaction string; subclasses must
 * implement showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.ParkingRecord;

public abstract class P05KParkingRejectedData extends ViewStackData {
	public ParkingRecord parking;
	public String tokenTransaction;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData data);
}
