/*
 * Abstract ViewStackData carrying a ParkingRecord and a VehicleRecord in public fields; subclasses
 * must implement showOnUIThread with a Session.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.ParkingRecord;
import record.VehicleRecord;

public abstract class P07AMessageData extends ViewStackData {

	public ParkingRecord parking;
	public VehicleRecord vehicle;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData data);
}
