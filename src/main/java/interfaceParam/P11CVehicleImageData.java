/*
 * Abstract ViewStackData carrying one public VehicleRecord; subclasses must implement
 * showOnUIThread with a Session.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

import record.VehicleRecord;

public abstract class P11CVehicleImageData extends ViewStackData {
	public VehicleRecord vehicle;

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData data);
}
