/*
 * Abstract ViewStackData carrying a ParkingRecord and a RequestingRecord in public fields;
 * subclasses must implement showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.ParkingRecord;
import record.RequestingRecord;

public abstract class P04DPeriodSelectData extends ViewStackData {
	public ParkingRecord parking;
	public RequestingRecord request;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData data);
}
