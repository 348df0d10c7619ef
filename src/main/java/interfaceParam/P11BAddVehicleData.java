/*
 * Abstract ViewStackData carrying an int returnCode; subclasses must implement showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

public abstract class P11BAddVehicleData extends ViewStackData {
    public int returnCode;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData data);
}
