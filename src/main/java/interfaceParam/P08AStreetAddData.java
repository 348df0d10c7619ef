/*
 * Abstract ViewStackData with no fields; subclasses must implement showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

public abstract class P08AStreetAddData extends ViewStackData {

    @Override
    public abstract void showOnUIThread(Session session, ViewStackData data);
}
