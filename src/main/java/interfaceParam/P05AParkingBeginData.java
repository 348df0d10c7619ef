/*
 * Abstract ViewStackData carrying a ParkingRecord, a VehicleRecord, a GregorianDate start time and
 * a tokenTransaction string in public fields; subclasses implement showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.ParkingRecord;
import record.VehicleRecord;

import util.GregorianDate;

public abstract class P05AParkingBeginData extends ViewStackData {
	public ParkingRecord parking;
	public VehicleRecord vehicle;
	public GregorianDate start_time;

	public String tokenTransaction;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData data);
}
