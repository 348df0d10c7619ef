/*
 * Abstract ViewStackData carrying one RequestingRecord in request_2; subclasses must implement
 * showOnUIThread with a Session.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.RequestingRecord;

public abstract class P06ESupplierEvaluationData extends ViewStackData {
    public RequestingRecord request_2;

    @Override
    public abstract void showOnUIThread(Session session, ViewStackData data);
}
