/*
 * Combines the bank and user constants of the Wirecard data interfaces with a path and a token key
 * for the report call.
 */
package protocol.payment;

import protocol.data.WirecardBankProtocol;
import protocol.data.WirecardUserProtocol;

public interface SupplierBankReportProtocol extends
        WirecardBankProtocol,
        WirecardUserProtocol {
    
    String interface_path = "payment/supplierBankReport";
    
    String attribute_token = "token";
    
}
