/*
 * Abstract ViewStackData carrying a list of WirecardUserCCRecord in wucc_list; subclasses
 * implement showOnUIThread with session and origin.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import java.util.List;

import record.WirecardUserCCRecord;

public abstract class P20AListCCData extends ViewStackData {
    public List<WirecardUserCCRecord> wucc_list;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
