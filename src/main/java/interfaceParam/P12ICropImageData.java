/*
 * Abstract ViewStackData carrying an int requestCode and a photoPath string; subclasses implement
 * showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

public abstract class P12ICropImageData extends ViewStackData {
    public int requestCode;
    public String photoPath;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
