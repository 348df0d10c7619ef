/*
 * Declares the historico/mes path, seven parameter_ keys and six result_ keys as compile-time
 * constants; the parameter set extends ListarHistoricoProtocol's with ano and mes.
 */
package protocol.history;

public interface ListarHistoricoMesProtocol {
    String interface_path = "historico/mes";

    String parameter_token = "token";
    String parameter_ano = "ano";
    String parameter_idvehic = "idvehic";
    String parameter_mes = "mes";
    String parameter_isestacionamento = "isestacionamento";
    String parameter_estacionamentoid = "estacionamentoid";
    String parameter_ispay = "ispay";

    /**
     * Results here carry idoccup, date and idpay where ListarHistoricoProtocol has yearmonth and
     * count.
     */
    String result_idoccup = "idoccup";
    String result_date = "date";
    String result_duration = "duration";
    String result_fee = "fee";
    String result_total = "total";
    String result_idpay = "idpay";

}
