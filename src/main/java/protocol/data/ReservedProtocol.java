/*
 * Declares the data/reserved path string and twenty attribute key strings as compile-time
 * constants, which Java copies into each class that reads them, so changing a value requires
 * recompiling those classes.
 */
package protocol.data;

public interface ReservedProtocol {
    String interface_path = "data/reserved";

    String attribute_idres = "idres";
    String attribute_status = "status";
    String attribute_comment_cus = "comment_cus";
    String attribute_comment_sup = "comment_sup";
    String attribute_date_end = "date_end";
    String attribute_date_start = "date_start";
    String attribute_date_timeout = "date_timeout";
    String attribute_last_action = "last_action";
    String attribute_price = "price";
    String attribute_time_start = "time_start";
    String attribute_time_end = "time_end";
    /**
     * Holds the same string as AvaliacaoProtocol.parameter_tokentransaction and
     * RequestingProtocol.record_tokentransaction.
     */
    String attribute_tokentransaction = "tokentransaction";
    String attribute_idvehic = "idvehic";
    String attribute_idpark = "idpark";
    String attribute_not_renew = "not_renew";
    String attribute_eval_cus = "eval_cus";
    String attribute_eval_sup = "eval_sup";
    String attribute_last_status = "last_status ";
    String attribute_type = "type";
    String attribute_distance_near = "distance_near";
}
