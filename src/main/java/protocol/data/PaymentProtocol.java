/*
 * Declares the data/payment path with two parallel constant sets: eleven parameter_ keys and nine
 * result_ keys whose values repeat the matching parameter_ values.
 */
package protocol.data;

public interface PaymentProtocol {
    String interface_path = "data/payment";

    String parameter_idpay = "idpay";
    String parameter_status = "status";
    String parameter_tokenpayment = "tokenpayment";
    String parameter_idresfk = "idresfk";
    String parameter_idvehic = "idvehic";
    String parameter_idpark = "idpark";
    String parameter_value_total = "value_total";
    String parameter_cdate = "cdate";
    String parameter_fee = "fee";
    String parameter_log = "log";
    String parameter_deadline_use = "deadline_use";

    /**
     * The result_ set has no idvehic or idpark entry, so those two keys exist only under the
     * parameter_ prefix.
     */
    String result_idpay = "idpay";
    String result_status = "status";
    String result_tokenpayment = "tokenpayment";
    String result_idresfk = "idresfk";
    String result_value_total = "value_total";
    String result_cdate = "cdate";
    String result_fee = "fee";
    String result_log = "log";
    String result_deadline_use = "deadline_use";
}
