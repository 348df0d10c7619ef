/*
 * Abstract ViewStackData carrying one WirecardUserCCRecord in wucc; subclasses implement
 * showOnUIThread with session and origin.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.WirecardUserCCRecord;

public abstract class P20BShowCCData extends ViewStackData {
    public WirecardUserCCRecord wucc;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
