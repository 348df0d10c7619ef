/*
 * Names the nine payment attribute keys as string constants, each value equal to the part of its
 * constant name after "attribute_".
 */
package data;

public interface PaymentAttribute
{
    String attribute_idpay = "idpay";
    String attribute_idresfk = "idresfk";
    String attribute_tokenpayment = "tokenpayment";
    String attribute_cdate = "cdate";
    String attribute_deadline_use = "deadline_use";
    String attribute_value_total = "value_total";
    String attribute_fee = "fee";
    String attribute_status = "status";
    String attribute_log = "log";
}
