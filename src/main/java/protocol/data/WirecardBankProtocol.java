/*
 * Declares ten ba_-prefixed attribute key strings as compile-time constants; unlike the data
 * interfaces it has no interface_path, and each value equals its constant name minus attribute_.
 */
package protocol.data;

public interface WirecardBankProtocol {
    String attribute_ba_accountchecknumber = "ba_accountchecknumber";
    String attribute_ba_accountnumber = "ba_accountnumber";
    String attribute_ba_agencychecknumber = "ba_agencychecknumber";
    String attribute_ba_agencynumber = "ba_agencynumber";
    String attribute_ba_banknumber = "ba_banknumber";
    String attribute_ba_fullname = "ba_fullname";
    String attribute_ba_status = "ba_status";
    String attribute_ba_taxnumber = "ba_taxnumber";
    String attribute_ba_taxtype = "ba_taxtype";
    String attribute_ba_wcid = "ba_wcid";
}
