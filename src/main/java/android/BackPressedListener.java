/*
 * Abstract callback that subclasses implement to act on a given MapsActivity.
 */
package android;

import br.com.zenviro.pitstop.MapsActivity;

public abstract class BackPressedListener {
    public BackPressedListener() { }
    public abstract void callback(MapsActivity mapsActivity);
}
