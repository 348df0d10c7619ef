/*
 * Entry and exit date pair; its key constants are lower case, unlike the fields.
 */
package record;

public class LancamentoRecord {

    public static final String
            record_dataentrada = "dataentrada",
            record_datasaida = "datasaida";

    public String
            dataEntrada,
            dataSaida;
}
