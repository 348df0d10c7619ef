/*
 * Abstract ViewStackData carrying a list of WirecardUserBankRecord in wuba_list; subclasses
 * implement showOnUIThread with session and origin.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import java.util.List;

import record.WirecardUserBankRecord;

public abstract class P21AListBankData extends ViewStackData {
    public List<WirecardUserBankRecord> wuba_list;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
