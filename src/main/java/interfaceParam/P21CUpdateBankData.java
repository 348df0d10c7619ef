/*
 * Abstract ViewStackData carrying one WirecardUserBankRecord in wuba; subclasses implement
 * showOnUIThread with the session and origin.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.WirecardUserBankRecord;

public abstract class P21CUpdateBankData extends ViewStackData {
    public WirecardUserBankRecord wuba;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
