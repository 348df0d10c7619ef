/*
 * Adds a path and a token key to the constants inherited from both Wirecard data interfaces, so
 * one name set covers the whole request.
 */
package protocol.payment;

import protocol.data.WirecardCreditCardProtocol;
import protocol.data.WirecardUserProtocol;

public interface CustomerCCInsertProtocol extends 
        WirecardUserProtocol,
        WirecardCreditCardProtocol {
    
    String interface_path = "payment/customerCCInsert";
    
    String attribute_token = "token";
    
}
