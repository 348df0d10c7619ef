/*
 * Abstract ViewStackData carrying a public list named ccrs plus a garage flag; subclasses must
 * implement showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import java.util.List;

import record.WirecardUserCCRecord;

public abstract class P04ESelectCCData extends ViewStackData {
	public List<WirecardUserCCRecord> ccrs;
	public boolean garage;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData data);
}
