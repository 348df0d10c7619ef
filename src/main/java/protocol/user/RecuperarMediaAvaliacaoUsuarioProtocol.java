/*
 * Holds the path, the token, id and isuser request keys, and the avaliacaomedia result key for
 * usuario/avaliacao.
 */
package protocol.user;

public interface RecuperarMediaAvaliacaoUsuarioProtocol {
    
    String interface_path = "usuario/avaliacao";
    
    String parameter_token = "token";
    String parameter_id = "id";
    String parameter_isuser = "isuser";
    
    String result_avaliacaomedia = "avaliacaomedia";
    
}
