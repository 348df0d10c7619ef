/*
 * Declares the park/messageList path with three parameter keys and three result keys: from, texto
 * and horario.
 */
package protocol.park;

public interface ParkMessageListProtocol {
    String interface_path = "park/messageList";

    String parameter_token = "token";
    String parameter_idvehic = "idvehic";
    String parameter_estacionamentoid = "estacionamentoid";

    String result_from = "from";
    String result_texto = "texto";
    String result_horario = "horario";
}
