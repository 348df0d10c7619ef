/*
 * Mutable latitude and longitude pair whose setters return the record so calls can be chained.
 */
package record;

public class GeoPositionRecord {

    private double latitude, longitude;

    /**
     * The no-argument form leaves both coordinates NaN, marking the position as not yet set.
     */
    public GeoPositionRecord() {
        latitude = Double.NaN;
        longitude = Double.NaN;
    }

    public GeoPositionRecord(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public GeoPositionRecord setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public GeoPositionRecord setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }
}
