/*
 * Declares thirteen cc_-prefixed attribute key strings with no interface_path; each value equals
 * the constant name without its attribute_ prefix, so none collides with the ba_ or wu_ keys.
 */
package protocol.data;

public interface WirecardCreditCardProtocol {
    String attribute_cc_birthdate = "cc_birthdate";
    String attribute_cc_cvc = "cc_cvc";
    String attribute_cc_expirationmonth = "cc_expirationmonth";
    String attribute_cc_expirationyear = "cc_expirationyear";
    String attribute_cc_fullname = "cc_fullname";
    String attribute_cc_number = "cc_number";
    String attribute_cc_phonearea = "cc_phonearea";
    String attribute_cc_phonecountry = "cc_phonecountry";
    String attribute_cc_phonenumber = "cc_phonenumber";
    String attribute_cc_taxnumber = "cc_taxnumber";
    String attribute_cc_taxtype = "cc_taxtype";
    String attribute_cc_wcid = "cc_wcid";
    String attribute_cc_selected = "cc_selected";
}
