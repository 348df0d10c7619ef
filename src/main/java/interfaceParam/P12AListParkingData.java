/*
 * Abstract ViewStackData holding a private list of ParkingRecord in parkings; subclasses must
 * implement showOnUIThread, which receives a Session.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import java.util.List;

import record.ParkingRecord;

public abstract class P12AListParkingData extends ViewStackData {
    private List<ParkingRecord> parkings;

    @Override
    public abstract void showOnUIThread(Session session, ViewStackData data);
}
