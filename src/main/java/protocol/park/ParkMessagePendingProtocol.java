/*
 * Declares the park/messagePending path, a token parameter key and two result keys.
 */
package protocol.park;

public interface ParkMessagePendingProtocol {
    String interface_path = "park/messagePending";

    String parameter_token = "token";

    String result_idvehic = "idvehic";
    String result_estacionamentoid = "estacionamentoid";
}
