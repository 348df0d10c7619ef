/*
 * Declares twenty-five wu_-prefixed attribute key strings as compile-time constants, with no
 * interface_path; each value equals its constant name minus attribute_, and the constants run in
 * alphabetical order by value.
 */
package protocol.data;

public interface WirecardUserProtocol {
    String attribute_wu_accaccesstoken = "wu_accaccesstoken";
    /**
     * Seven address keys follow, from city through zip.
     */
    String attribute_wu_addresscity = "wu_addresscity";
    String attribute_wu_addresscountry = "wu_addresscountry";
    String attribute_wu_addressdistrict = "wu_addressdistrict";
    String attribute_wu_addressnumber = "wu_addressnumber";
    String attribute_wu_addressstate = "wu_addressstate";
    String attribute_wu_addressstreet = "wu_addressstreet";
    String attribute_wu_addresszip = "wu_addresszip";
    String attribute_wu_birthdate = "wu_birthdate";
    String attribute_wu_channelid = "wu_channelid";
    String attribute_wu_docdate = "wu_docdate";
    String attribute_wu_docissuer = "wu_docissuer";
    String attribute_wu_docnumber = "wu_docnumber";
    String attribute_wu_doctype = "wu_doctype";
    String attribute_wu_emailaddress = "wu_emailaddress";
    String attribute_wu_lastname = "wu_lastname";
    String attribute_wu_name = "wu_name";
    String attribute_wu_ownid = "wu_ownid";
    /**
     * The three phone keys mirror the cc_phone keys in WirecardCreditCardProtocol, differing only
     * in prefix.
     */
    String attribute_wu_phonearea = "wu_phonearea";
    String attribute_wu_phonecountry = "wu_phonecountry";
    String attribute_wu_phonenumber = "wu_phonenumber";
    /**
     * The two tax keys match cc_taxnumber and cc_taxtype apart from the prefix.
     */
    String attribute_wu_taxnumber = "wu_taxnumber";
    String attribute_wu_taxtype = "wu_taxtype";
    String attribute_wu_wcidacc = "wu_wcidacc";
    String attribute_wu_wcidcus = "wu_wcidcus";
}
