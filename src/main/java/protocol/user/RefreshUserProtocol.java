/*
 * Takes only a token key and returns the same profile result keys as LoginProtocol, under the path
 * usuario/refresh.
 */
package protocol.user;

public interface RefreshUserProtocol {
    
    String interface_path = "usuario/refresh";
    
    String parameter_token = "token";
    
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
