/*
 * Holds the path plus the idcc and token keys for the payment/customerCCDelete call.
 */
package protocol.payment;

public interface CustomerCCDeleteProtocol {
    
    String interface_path = "payment/customerCCDelete";
    
    String attribute_idcc = "idcc";
    String attribute_token = "token";
    
}
