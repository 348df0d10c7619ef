/*
 * Abstract ViewStackData carrying a WirecardUserRecord, a WirecardCreditCardRecord, a
 * WirecardBankRecord and an int returnCode; subclasses implement showOnUIThread, given the session
 * and the origin ViewStackData.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.WirecardBankRecord;
import record.WirecardCreditCardRecord;
import record.WirecardUserRecord;

public abstract class P22BUserAddressData extends ViewStackData {
    public WirecardUserRecord wu;
    public WirecardCreditCardRecord wcc;
    public WirecardBankRecord wba;
    public int returnCode;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
