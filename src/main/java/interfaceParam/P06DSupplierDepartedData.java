/*
 * Abstract ViewStackData carrying a RequestingRecord in request_2 and a GregorianDate start time;
 * subclasses must implement showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.RequestingRecord;

import util.GregorianDate;

public abstract class P06DSupplierDepartedData extends ViewStackData {
    public RequestingRecord request_2;
    public GregorianDate start_time;

    @Override
    public abstract void showOnUIThread(Session session, ViewStackData data);
}
