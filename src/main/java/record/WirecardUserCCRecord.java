/*
 * Pairs a user record with a credit card record; both start null.
 */
package record;

public class WirecardUserCCRecord {

    public WirecardUserRecord wu = null;
    public WirecardCreditCardRecord wcc = null;

}
