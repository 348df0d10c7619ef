/*
 * Abstract ViewStackData carrying one public ParkingRecord; subclasses must implement
 * showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.ParkingRecord;

public abstract class P04BStreetDetailData extends ViewStackData {
	public ParkingRecord parking;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData data);
}
