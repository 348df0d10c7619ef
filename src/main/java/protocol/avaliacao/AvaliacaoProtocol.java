/*
 * Holds the path string and four parameter-name strings as implicitly public static final
 * constants.
 */
package protocol.avaliacao;

public interface AvaliacaoProtocol {
    String interface_path = "avaliacao";

    String parameter_token = "token";
    String parameter_tokentransaction = "tokentransaction";
    String parameter_avaliacao = "avaliacao";
    String parameter_comentario = "comentario";

}
