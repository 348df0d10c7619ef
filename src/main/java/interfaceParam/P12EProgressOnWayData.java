/*
 * Abstract ViewStackData carrying a RequestingRecord in request_2; subclasses implement
 * showOnUIThread with the session and origin.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.RequestingRecord;

public abstract class P12EProgressOnWayData extends ViewStackData {
    public RequestingRecord request_2;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
