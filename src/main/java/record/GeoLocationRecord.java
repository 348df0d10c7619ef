/*
 * Holds one geocoded place: address parts start null and coordinates start as NaN until filled.
 */
package record;

public class GeoLocationRecord {

    public String placesID = null, number = null, route = null, neighborhood = null, city = null;
    public String state = null, country = null, complete_address = null, postcode = null;
    public Double latitude = Double.NaN, longitude = Double.NaN;
}
