/*
 * Declares the historico/ano path, five parameter_ keys and five result_ keys as compile-time
 * constants.
 */
package protocol.history;

public interface ListarHistoricoProtocol {
    String interface_path = "historico/ano";

    String parameter_token = "token";
    String parameter_idvehic = "idvehic";
    String parameter_isestacionamento ="isestacionamento";
    String parameter_estacionamentoid = "estacionamentoid";
    String parameter_ispay = "ispay";

    /**
     * Results are keyed by yearmonth and count rather than the date and idoccup of the
     * historico/mes variant.
     */
    String result_yearmonth = "yearmonth";
    String result_count = "count";
    String result_duration = "duration";
    String result_fee = "fee";
    String result_total = "total";
}
