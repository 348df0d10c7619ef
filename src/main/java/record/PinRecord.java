package record;

/**
 * A labelled point the user picked (a searched address), shown as a pin on the map.
 */
public class PinRecord {

    /**
     * All fields are final and set only in the constructor; nothing checks the coordinates' range
     * or the label for null.
     */
    private final double lat;
    private final double lng;
    private final String label;

    public PinRecord(double lat, double lng, String label) {
        this.lat = lat;
        this.lng = lng;
        this.label = label;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLabel() {
        return label;
    }
}
