/*
 * Abstract ViewStackData carrying a public list of RequestingRecord in requestList; subclasses
 * must implement showOnUIThread with a Session.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import java.util.List;

import record.RequestingRecord;

public abstract class P12DProgressSelectData extends ViewStackData {
    public List<RequestingRecord> requestList;
    @Override
    public abstract void showOnUIThread(Session session, ViewStackData data);
}
