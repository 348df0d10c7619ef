/*
 * Holds the path plus the idcc and token keys for the payment/customerCCSelect call.
 */
package protocol.payment;

public interface CustomerCCSelectProtocol {
    
    String interface_path = "payment/customerCCSelect";
    
    String attribute_idcc = "idcc";
    String attribute_token = "token";
    
}
