/*
 * Holds a street offer or request and converts it between a Dicto and a DataStruct. It carries
 * position, distance, value, photo, token, an ETA and vehicle and user pairs for both sides. The
 * record_* constants supply both the names matched when reading and the keys written when
 * serialising, so one constant governs both directions. Nested vehicle and user entries are
 * delegated to new VehicleRecord and UserRecord instances.
 */
package record;

import util.DataStruct;
import util.Dicto;

public class StreetRecord {
	
	//INFORMACOES OPCIONAIS (Usar com Cuidado)
	public static final String record_eta = "eta";
	
	//INFORMACOES OBRIGATORIAS (Não Nulo)
	public static final String record_tokentransaction = "tokentransaction";
	/**
	 * These must stay compile-time constant strings because fromDataStruct uses them as switch
	 * case labels.
	 */
	public static final String record_foto = "foto";
	public static final String record_lat = "lat";
	public static final String record_lon = "lon";
	public static final String record_distancia = "distancia";
	public static final String record_valor = "valor";
	public static final String record_veiculo = "veiculo";
	public static final String record_usuario = "usuario";
	public static final String record_veiculoCliente = "veiculoCliente";
	public static final String record_cliente = "cliente";
	
	/**
	 * -1 marks no ETA; getDataStructure writes eta only when it is zero or more, so any negative
	 * value is omitted.
	 */
	public int eta = -1;
	public String tokentransaction = null;
	public String foto = null;
	public double lat = Double.NaN;
	public double lon = Double.NaN;
	public double distancia = Double.NaN;
	public double valor = Double.NaN;
	public VehicleRecord veiculo = null;
	public UserRecord usuario = null;
	public VehicleRecord veiculoCliente = null;
	public UserRecord cliente = null;
	
	public StreetRecord() {
		
	}
	
	public void fromDataStruct(Dicto record) {
		
		// Each entry's column 0 is the name and column 1 the value. Null or unknown names leave
		// the fields untouched, and a repeated name keeps the last value.
		for (int i = 0; i < record.count(); i++) {
			
			String name = record.getString(i, 0);
			
			if (name != null) {
				
				switch (name) {	
				
				//INFORMACOES OPCIONAIS (Usar com Cuidado)
				case record_eta:
					eta = record.getInteger(i, 1);
					break;
					
				//INFORMACOES OBRIGATORIAS (Não Nulo)
				case record_tokentransaction:
					tokentransaction = record.getString(i, 1);
					break;
				case record_foto:
					foto = record.getString(i, 1);
					break;
				case record_lat:
					lat = record.getDouble(i, 1);
					break;
				case record_lon:
					lon = record.getDouble(i, 1);
					break;
				case record_distancia:
					distancia = record.getDouble(i, 1);
					break;
				case record_valor:
					valor = record.getDouble(i, 1);
					break;
				case record_veiculo:
					// Each nested entry replaces the previous instance with a fresh one built from
					// the sub-Dicto, e.g. two "veiculo" entries leave only the second vehicle.
					veiculo = new VehicleRecord();
					veiculo.fromDataStruct(record.getDicto(i, 1));
					break;
				case record_usuario:
					usuario = new UserRecord();
					usuario.fromDataStruct(record.getDicto(i, 1));
					break;
				case record_veiculoCliente:
					veiculoCliente = new VehicleRecord();
					veiculoCliente.fromDataStruct(record.getDicto(i, 1));
					break;
				case record_cliente:
					cliente = new UserRecord();
					cliente.fromDataStruct(record.getDicto(i, 1));
					break;					
				}
				
			}			
		}
	}
	
	public DataStruct getDataStructure() {
		
		DataStruct record = new DataStruct();
		
		if (eta >= 0) {
			record.setData(record_eta, ""+eta);
		}
		
		if (tokentransaction != null) {
			record.setData(record_tokentransaction, tokentransaction);
		}
		
		if (foto != null) {
			record.setData(record_foto, foto);
		}
		
		// Coordinates, distance and value are written only when not NaN, as decimal text such as
		// "-46.63".
		if (!Double.isNaN(lat)) {
			record.setData(record_lat, "" + lat);
		}
		
		if (!Double.isNaN(lon)) {
			record.setData(record_lon, "" + lon);
		}
		
		if (!Double.isNaN(distancia)) {
			record.setData(record_distancia, "" + distancia);
		}
		
		if (!Double.isNaN(valor)) {
			record.setData(record_valor, "" + valor);
		}
		
		if (veiculo != null) {
			record.setData(record_veiculo, veiculo.getDataStructure());
		}
		
		if (usuario != null) {
			record.setData(record_usuario, usuario.getDataStructure());
		}
		
		if (veiculoCliente != null) {
			record.setData(record_veiculoCliente, veiculoCliente.getDataStructure());
		}
		
		if (cliente != null) {
			record.setData(record_cliente, cliente.getDataStructure());
		}
		
		return record;
		
	}
	
}
