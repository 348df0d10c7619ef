/*
 * Orders place records by their distance from a fixed reference point, nearest first, using
 * FloatTool.geographicDistance.
 */
package record;

import java.util.Comparator;

import util.FloatTool;

public class GeoLocationSort implements Comparator<GeoLocationRecord> {

    private final double latitude, longitude;

    public GeoLocationSort(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int compare(GeoLocationRecord a, GeoLocationRecord b) {
        // Both distances are recomputed on every comparison; if either is NaN, neither test below
        // holds and the pair compares equal.
        double dista = FloatTool.geographicDistance(latitude, longitude, a.latitude, a.longitude);
        double distb = FloatTool.geographicDistance(latitude, longitude, b.latitude, b.longitude);
        if (dista < distb) {
            return -1;
        }
        if (dista > distb) {
            return 1;
        }
        return 0;
    }
}
