/*
 * Holds the path, three request keys and the result keys for usuario/recibo, including keys for
 * the nested historico entries.
 */
package protocol.user;

public interface ConsultarReciboProtocol {
    
    String interface_path = "usuario/recibo";
    
    String parameter_veiculo = "veiculo";
    String parameter_estacionamento = "estacionamento";
    String parameter_dataatual = "dataatual";
    
    String result_tipo = "tipo";
    String result_estacionamento = "estacionamento";
    String result_veiculo = "veiculo";
    String result_dataatual = "dataatual";
    String result_dataentrada = "dataentrada";
    String result_datasaida = "datasaida";
    String result_historico = "historico";
    /**
     * The historico entries use the same dataentrada and datasaida strings as the top level, so
     * the two keys differ only in the level they are read at.
     */
    String result_historico_dataentrada = "dataentrada";
    String result_historico_datasaida = "datasaida";
    String result_tempo = "tempo";
    String result_valorestimado = "valorestimado";
}
