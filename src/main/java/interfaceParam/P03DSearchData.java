/*
 * Abstract ViewStackData carrying an address string with latitude and longitude; subclasses
 * implement showOnUIThread.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

public abstract class P03DSearchData extends ViewStackData {
	public String address;
	public double lat;
	public double lon;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData data);
}
