/*
 * Pairs a user record with a bank record; both fields start null.
 */
package record;

public class WirecardUserBankRecord {
    
    public WirecardUserRecord wu = null;
    public WirecardBankRecord wba = null;
}
