/*
 * Declares the park/estacionamento/polling path and nineteen record_ key strings as compile-time
 * constants, laid out in three blank-line-separated groups of four, nine and six.
 */
package protocol.park;

public interface RequestingProtocol {
    String interface_path = "park/estacionamento/polling";

    String record_idvehic = "idvehic";
    String record_estacionamentoid = "estacionamentoid";
    String record_tokentransaction = "tokentransaction";
    String record_tipo = "tipo";

    String record_lat = "lat";
    String record_lon = "lon";
    String record_usuario = "usuario";
    String record_estacionamento = "estacionamento";
    String record_veiculo = "veiculo";
    String record_mensagens = "mensagens";
    String record_reservation_stat = "reservation_stat";
    String record_occupation_stat = "occupation_stat";
    String record_payment_stat = "payment_stat";

    String record_date_start = "date_start";
    String record_date_current = "date_current";
    /**
     * These date keys carry a date_ prefix in their values, whereas OccupationProtocol uses
     * parking_sup, depart_cus and similar without it.
     */
    String record_date_parking_sup = "date_parking_sup";
    String record_date_parking_cus = "date_parking_cus";
    String record_date_depart_sup = "date_depart_sup";
    String record_date_depart_cus = "date_depart_cus";
}
