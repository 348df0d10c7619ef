/*
 * Abstract ViewStackData carrying a yearmonth string; subclasses implement showOnUIThread with
 * session and origin.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

public abstract class P13HMonthParkOccupData extends ViewStackData {
    public String yearmonth;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
