/*
 * Holds the path plus the idba and token keys for the payment/supplierBankDelete call.
 */
package protocol.payment;

public interface SupplierBankDeleteProtocol {
    
    String interface_path = "payment/supplierBankDelete";
    
    String attribute_idba = "idba";
    String attribute_token = "token";
    
}
