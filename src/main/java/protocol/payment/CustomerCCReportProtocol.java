/*
 * Combines the constants of both Wirecard data interfaces with a path and a token key; listing the
 * extended interfaces in a different order does not change name lookup.
 */
package protocol.payment;

import protocol.data.WirecardCreditCardProtocol;
import protocol.data.WirecardUserProtocol;

public interface CustomerCCReportProtocol extends
        WirecardCreditCardProtocol,
        WirecardUserProtocol {
    
    String interface_path = "payment/customerCCReport";
    
    String attribute_token = "token";
    
}
