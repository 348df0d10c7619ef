/*
 * Abstract ViewStackData carrying a public list of ParkingRecord; subclasses must implement
 * showOnUIThread, which receives a Session.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import java.util.List;

import record.ParkingRecord;

public abstract class P03AMainData extends ViewStackData {
    public List<ParkingRecord> list;

    @Override
    public abstract void showOnUIThread(Session session, ViewStackData data);
}
