/*
 * Abstract ViewStackData carrying a WirecardCreditCardRecord, a WirecardUserRecord and an int
 * returnCode; subclasses implement showOnUIThread with session and origin.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.WirecardCreditCardRecord;
import record.WirecardUserRecord;

public abstract class P20CAddCCData extends ViewStackData {
    public WirecardCreditCardRecord wcc;
    public WirecardUserRecord wu;
    public int returnCode;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
