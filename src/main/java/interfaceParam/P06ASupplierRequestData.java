/*
 * Abstract ViewStackData carrying a public list of RequestingRecord; subclasses must implement
 * showOnUIThread, which receives a Session.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import java.util.List;

import record.RequestingRecord;

public abstract class P06ASupplierRequestData extends ViewStackData {
    public List<RequestingRecord> requests;

    @Override
    public abstract void showOnUIThread(Session session, ViewStackData data);
}
