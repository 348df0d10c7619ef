/*
 * Declares the data/parking path string and twenty-three attribute key strings as compile-time
 * constants; several values, such as idpark, lat, lon and cdate, repeat keys declared in other
 * interfaces of this package.
 */
package protocol.data;

public interface ParkingProtocol {
    String interface_path = "data/parking";

    String attribute_idpark = "idpark";
    String attribute_addnum = "addnum";
    String attribute_active = "active";
    String attribute_address = "address";
    String attribute_cdate = "cdate";
    String attribute_city = "city";
    String attribute_description = "description";
    String attribute_lat = "lat";
    String attribute_lon = "lon";
    String attribute_name = "name";
    String attribute_parquant = "parquant";
    String attribute_photo = "photo";
    String attribute_photo1 = "photo1";
    String attribute_photo2 = "photo2";
    String attribute_photo3 = "photo3";
    String attribute_price_day = "price_day";
    String attribute_price_month = "price_month";
    String attribute_price_once = "price_once";
    String attribute_price_week = "price_week";
    String attribute_price_year = "price_year";
    String attribute_state = "state";
    String attribute_type = "type";
    /**
     * The constant is named iduser but its value is iduserfk, the same string
     * VehicleProtocol.attribute_iduser holds.
     */
    String attribute_iduser = "iduserfk";
}
