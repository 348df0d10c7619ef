/*
 * Abstract ViewStackData carrying a ParkingRecord, a VehicleRecord and a tokenTransaction string;
 * subclasses must implement showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.ParkingRecord;
import record.VehicleRecord;

public abstract class P05CToDestNearData extends ViewStackData {
	public ParkingRecord parking;
	public VehicleRecord vehicle;
	public String tokenTransaction;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData data);
}
