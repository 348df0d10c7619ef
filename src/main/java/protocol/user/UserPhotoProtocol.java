/*
 * Declares only the usuario/foto path; no parameter or result keys are named for this call.
 */
package protocol.user;

public interface UserPhotoProtocol {
    
    String interface_path = "usuario/foto";
    
}
