/*
 * Holds the path, the account fields sent on usuario/create and the id result key; fbid sits among
 * the same parameters as email and senha.
 */
package protocol.user;

public interface CreateAccountProtocol {
    
    String interface_path = "usuario/create";
    
    String parameter_email = "email";
    String parameter_senha = "senha";
    String parameter_nome = "nome";
    String parameter_cpf = "cpf";
    String parameter_telefone = "telefone";
    String parameter_comercial = "comercial";
    String parameter_fbid = "fbid";
    
    String result_id = "id";
    
}
