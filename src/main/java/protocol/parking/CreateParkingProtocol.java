/*
 * Holds the path and the key strings for the estacionamento/create call: one key per garage
 * attribute, plus the result key id. Interface fields are implicitly public static final, so each
 * one is a compile-time constant that callers can also use as a switch case label.
 */
package protocol.parking;

public interface CreateParkingProtocol {
    
    String interface_path = "estacionamento/create";
    
    String parameter_token = "token";
    String parameter_nome = "nome";
    String parameter_descricao = "descricao";
    String parameter_endereco = "endereco";
    String parameter_numero = "numero";
    String parameter_cidade = "cidade";
    String parameter_estado = "estado";
    String parameter_vagas = "vagas";
    String parameter_foto = "foto";
    String parameter_foto1 = "foto1";
    String parameter_foto2 = "foto2";
    String parameter_foto3 = "foto3";
    String parameter_lat = "lat";
    String parameter_lon = "lon";
    String parameter_valor_avulso = "valor_avulso";
    String parameter_valor_diaria = "valor_diaria";
    String parameter_valor_semanal = "valor_semanal";
    String parameter_valor_mensal = "valor_mensal";
    String parameter_valor_anual = "valor_anual";
    String parameter_abertura = "abertura";
    String parameter_fechamento = "fechamento";
    /**
     * The four flags cobertura, seguro, acessibilidade and carroGrande use the same strings as the
     * filter keys in ListAvailableProtocol.
     */
    String parameter_cobertura = "cobertura";
    String parameter_seguro = "seguro";
    String parameter_acessibilidade = "acessibilidade";
    String parameter_carroGrande = "carroGrande";
    
    String result_id = "id";
    
}
