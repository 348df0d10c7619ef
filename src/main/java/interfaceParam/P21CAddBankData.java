/*
 * Abstract ViewStackData carrying a WirecardBankRecord, a WirecardUserRecord and a withuser flag;
 * subclasses implement showOnUIThread with session and origin.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.WirecardBankRecord;
import record.WirecardUserRecord;

public abstract class P21CAddBankData extends ViewStackData {
    public WirecardBankRecord wba;
    public WirecardUserRecord wu;
    public boolean withuser;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
