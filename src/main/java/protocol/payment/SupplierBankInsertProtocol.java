/*
 * Adds a path and a token key to the user and bank constants inherited from the two Wirecard data
 * interfaces.
 */
package protocol.payment;

import protocol.data.WirecardBankProtocol;
import protocol.data.WirecardUserProtocol;

public interface SupplierBankInsertProtocol extends
        WirecardUserProtocol,
        WirecardBankProtocol {
    
    String interface_path = "payment/supplierBankInsert";
    
    String attribute_token = "token";
    
}
