/*
 * Abstract ViewStackData carrying one RequestingRecord in request; subclasses must implement
 * showOnUIThread with a Session.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.RequestingRecord;

public abstract class P06GParkingAbortedData extends ViewStackData {
    public RequestingRecord request;

    @Override
    public abstract void showOnUIThread(Session session, ViewStackData data);
}
