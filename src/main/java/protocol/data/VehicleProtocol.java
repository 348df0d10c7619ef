/*
 * Declares the data/vehicle path string and thirteen attribute key strings as compile-time
 * constants.
 */
package protocol.data;

public interface VehicleProtocol {
    String interface_path = "data/vehicle";

    String attribute_active = "active";
    String attribute_brand = "brand";
    String attribute_cdate = "cdate";
    String attribute_color = "color";
    String attribute_description = "description";
    /**
     * Named iduser but holding iduserfk, matching ParkingProtocol.attribute_iduser rather than
     * UserProtocol.attribute_iduser.
     */
    String attribute_iduser = "iduserfk";
    String attribute_idvehic = "idvehic";
    String attribute_license = "license";
    String attribute_model = "model";
    String attribute_photo1 = "photo1";
    String attribute_photo2 = "photo2";
    String attribute_photo3 = "photo3";
    String attribute_photo4 = "photo4";
}
