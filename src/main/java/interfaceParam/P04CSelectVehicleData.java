/*
 * Abstract ViewStackData carrying a ParkingRecord and a garage flag; subclasses must implement
 * showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.ParkingRecord;

public abstract class P04CSelectVehicleData extends ViewStackData {
	public ParkingRecord parking;
	public boolean garage;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData data);
}
