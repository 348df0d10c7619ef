/*
 * Holds the path plus the token and emailpaypal keys for usuario/emailPaypal.
 */
package protocol.user;

public interface SetMailPaypalProtocol {
    
    String interface_path = "usuario/emailPaypal";
    
    String parameter_token = "token";
    String parameter_emailpaypal = "emailpaypal";
    
}
