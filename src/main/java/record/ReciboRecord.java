/*
 * Plain holder for a receipt: the vehicle, the parking lot record, time, spot type, entry, exit
 * and current dates, estimated value and an array of LancamentoRecord entries, with a key-name
 * constant for each field. Fields start at Java defaults (null or 0), not at -1/NaN sentinels.
 */
package record;

public class ReciboRecord {
    public static final String record_veiculo = "veiculo";
    public static final String record_vaga = "vaga";
    public static final String record_tempo = "tempo";
    public static final String record_tipoVaga = "tipoVaga";
    public static final String record_dataEntrada = "dataEntrada";
    public static final String record_dataSaida = "dataSaida";
    public static final String record_dataAtual = "dataAtual";
    public static final String record_valorEstimado = "valorEstimado";
    public static final String record_lancamentos = "lancamentos";

    public VehicleRecord veiculo;
    public ParkingRecord vaga;
    public int tempo;
    public String tipoVaga;
    public String dataEntrada;
    public String dataSaida;
    public String dataAtual;
    public double valorEstimado;
    public LancamentoRecord lancamentos[];
}
