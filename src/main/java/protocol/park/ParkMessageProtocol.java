/*
 * Declares the park/message path and five parameter keys, with no result_ constants.
 */
package protocol.park;

public interface ParkMessageProtocol {
    String interface_path = "park/message";

    String parameter_token = "token";
    String parameter_from = "from";
    String parameter_idvehic = "idvehic";
    String parameter_estacionamentoid = "estacionamentoid";
    String parameter_text = "text";
}
