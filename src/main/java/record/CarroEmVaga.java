/*
 * Describes a car in a parking space: the vehicle and the user as nested records, plus the exit
 * date and type as text. Reading builds a fresh VehicleRecord or UserRecord and hands it the
 * sub-Dicto. Writing embeds the DataStruct that each nested record builds, and every part is
 * emitted only when it is non-null.
 */
package record;

import util.DataStruct;
import util.Dicto;

public class CarroEmVaga {
    
    public VehicleRecord veiculo = null;
    public UserRecord usuario = null;
    public String dataSaida = null;
    public String tipo = null;
    
    public CarroEmVaga () {}
    
    public static final String record_veiculo = "veiculo";
    public static final String record_usuario = "usuario";
    /**
     * The key is the camel-case dataSaida, unlike the datasaida key used by AvailableRecord.
     */
    public static final String record_dataSaida = "dataSaida";
    public static final String record_tipo = "tipo";
    
    /**
     * Calling equals on the constant makes a null tag match nothing, without an exception; a
     * repeated veiculo or usuario tag replaces the earlier object with a newly parsed one.
     */
    public void fromDataStruct(Dicto dicto) {
        for (int index = 0; index < dicto.count(); index++) {
            String tag = dicto.getString(index, 0);
            if(record_veiculo.equals(tag)) {
                veiculo = new VehicleRecord();
                veiculo.fromDataStruct(dicto.getDicto(index, 1));
            } else if(record_usuario.equals(tag)) {
                usuario = new UserRecord();
                usuario.fromDataStruct(dicto.getDicto(index, 1));
            } else if(record_dataSaida.equals(tag)) {
                dataSaida = dicto.getString(index, 1);
            } else if(record_tipo.equals(tag)) {
                tipo = dicto.getString(index, 1);
            }
        }
    }
    
    public DataStruct getDataStructure() {
        DataStruct result = new DataStruct();
        if(veiculo != null) {
            result.setData(record_veiculo, veiculo.getDataStructure());
        }
        if(usuario != null) {
            result.setData(record_usuario, usuario.getDataStructure());
        }
        if(dataSaida != null) {
            result.setData(record_dataSaida, dataSaida);
        }
        if(tipo != null) {
            result.setData(record_tipo, tipo);
        }
        return result;
    }
    
}
