/*
 * Holds the path and the keys for usuario/update; senha and novasenha are separate keys, so the
 * current password and the new one travel side by side.
 */
package protocol.user;

public interface UpdateUserProtocol {
    
    String interface_path = "usuario/update";
    
    String parameter_token = "token";
    String parameter_senha = "senha";
    String parameter_nome = "nome";
    String parameter_cpf = "cpf";
    String parameter_telefone = "telefone";
    String parameter_comercial = "comercial";
    String parameter_email = "email";
    String parameter_novasenha = "novasenha";
    String parameter_fbid = "fbid";
    String parameter_foto = "foto";
    
}
