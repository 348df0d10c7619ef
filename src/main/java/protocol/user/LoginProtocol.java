/*
 * Holds the path, the credential and push keys, and the profile result keys for usuario/login.
 */
package protocol.user;

public interface LoginProtocol {
    
    String interface_path = "usuario/login";
    
    String parameter_email = "email";
    String parameter_senha = "senha";
    String parameter_fbid = "fbid";
    
    String parameter_push = "push";
    
    /**
     * These result keys match those of RefreshUserProtocol one for one, so both responses carry
     * the same profile fields under the same names.
     */
    String result_token = "token";
    String result_id = "id";
    String result_fbid = "fbid";
    String result_email = "email";
    String result_nome = "nome";
    String result_telefone = "telefone";
    String result_foto = "foto";
    String result_cpf = "cpf";
    String result_emailpaypal = "emailpaypal";
    String result_paypal = "paypal";
    String result_avaliacao = "avaliacao";
    String result_lat = "lat";
    String result_lon = "lon";
    
    
}
