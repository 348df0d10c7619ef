/*
 * Declares the data/occupation path string and fifteen attribute key strings; as interface fields
 * they are implicitly public static final compile-time constants.
 */
package protocol.data;

public interface OccupationProtocol {
    String interface_path = "data/occupation";

    String attribute_lat = "lat";
    String attribute_lon = "lon";
    String attribute_status = "status";
    /**
     * These four date_ constants carry values without the date_ part, while attribute_date_onway
     * and attribute_date_timeout keep it in their values.
     */
    String attribute_date_depart_cus = "depart_cus";
    String attribute_date_depart_sup = "depart_sup";
    String attribute_date_parking_cus = "parking_cus";
    String attribute_date_parking_sup = "parking_sup";
    String attribute_date_onway = "date_onway";
    String attribute_date_timeout = "date_timeout";
    String attribute_duration = "duration";
    String attribute_idoccup = "idoccup";
    String attribute_last_action = "last_action";
    String attribute_last_status = "last_status";
    /**
     * Unlike its neighbours, this value keeps the attribute_ prefix, so the key is not the
     * constant name with the prefix removed.
     */
    String attribute_tokenoccupation = "attribute_tokenoccupation";
    String attribute_idresfk = "idresfk";
}
