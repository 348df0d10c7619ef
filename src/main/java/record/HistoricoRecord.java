/*
 * Public-field holder for one history entry, with nested user, vehicle and entry/exit records; the
 * record_ constants give the key name for each field.
 */
package record;

public class HistoricoRecord {

    /**
     * No method in this class reads these names; each matches its field's name exactly.
     */
    public static final String
            record_historicoID = "historicoID",
            record_tipo = "tipo",
            record_tempo = "tempo",
            record_dataEntrada = "dataEntrada",
            record_dataSaida = "dataSaida",
            record_lancamentos = "lancamentos",
            record_vaga = "vaga",
            record_usuario = "usuario",
            record_veiculo = "veiculo",
            record_valor = "valor",
            record_avaliacao = "avaliacao",
            record_meuComentario = "meuComentario";

    public String
            historicoID,
            tipo,
            dataEntrada,
            dataSaida,
            vaga,
            meuComentario;

    public double
            valor,
            avaliacao;

    public int
            tempo;

    /**
     * Each element holds one pair of entry and exit dates.
     */
    public LancamentoRecord
            lancamentos[];

    public UserRecord
            usuario;

    public VehicleRecord
            veiculo;
}
