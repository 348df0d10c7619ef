/*
 * Abstract ViewStackData carrying one ParkingRecord; subclasses implement showOnUIThread with the
 * session and origin.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.ParkingRecord;

public abstract class P12LShowParkingData extends ViewStackData {
    public ParkingRecord parking;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
