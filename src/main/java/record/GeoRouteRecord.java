/*
 * Describes one route: an ordered list of positions, an optional polyline string, north-east and
 * south-west corner points as Maps LatLng values, and a distance and duration that stay null until
 * set.
 */
package record;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GeoRouteRecord {

    private final List<GeoPositionRecord> list = new ArrayList<>();
    private String polyline = null;
    private LatLng NE = null, SW = null;
    /**
     * Boxed types let null stand for a distance or duration not yet known.
     */
    private Double distance = null;
    private Integer duration = null;

    public int count() {
        return list.size();
    }

    public GeoRouteRecord add(GeoPositionRecord pos) {
        list.add(pos);
        return this;
    }

    public GeoPositionRecord get(int index) {
        return list.get(index);
    }

    /**
     * Resets the positions, polyline, distance and duration but leaves NE and SW as they were, so
     * a reused record keeps its old corners.
     */
    public GeoRouteRecord clear() {
        list.clear();
        polyline = null;
        distance = null;
        duration = null;
        return this;
    }

    public GeoRouteRecord setPolyline(String polyline) {
        this.polyline = polyline;
        return this;
    }

    public String getPolyline() {
        return polyline;
    }

    /**
     * Unboxing the Double arguments for LatLng throws NullPointerException if either is null.
     */
    public GeoRouteRecord setNE(Double lat, Double lng) {
        NE = new LatLng(lat, lng);
        return this;
    }

    public GeoRouteRecord setSW(Double lat, Double lng) {
        SW = new LatLng(lat, lng);
        return this;
    }

    public LatLng getNE() {
        return NE;
    }

    public LatLng getSW() {
        return SW;
    }

    public GeoRouteRecord setDistance(Double dist) {
        distance = dist;
        return this;
    }

    public GeoRouteRecord setDuration(Integer dur) {
        duration = dur;
        return this;
    }

    public Double getDistance() {
        return distance;
    }

    public Integer getDuration() {
        return duration;
    }
}
