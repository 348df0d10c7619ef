/*
 * Declares the data/user path string and thirteen attribute key strings as compile-time constants.
 */
package protocol.data;

public interface UserProtocol {
    String interface_path = "data/user";

    /**
     * Here the user id key is iduser, whereas ParkingProtocol and VehicleProtocol map their
     * attribute_iduser to iduserfk.
     */
    String attribute_iduser = "iduser";
    String attribute_active = "active";
    String attribute_cdate = "cdate";
    String attribute_document = "document";
    String attribute_email = "email";
    String attribute_facebook = "facebook";
    String attribute_name = "name";
    String attribute_password = "password";
    String attribute_phone = "phone";
    String attribute_photo = "photo";
    String attribute_type = "type";
    String attribute_eval_mean = "eval_mean";
    String attribute_eval_count = "eval_count";
}
