/*
 * Abstract ViewStackData with no fields; subclasses implement showOnUIThread with session and
 * origin.
 */
package interfaceParam;

import base.Session;

import br.com.zenviro.pitstop.ViewStackData;

public abstract class P13CHistVehicOccupData extends ViewStackData {

	@Override
	public abstract void showOnUIThread(Session session, ViewStackData origin);
}
