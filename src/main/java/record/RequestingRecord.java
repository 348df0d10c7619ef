/*
 * Converts a parking request between a keyed Dicto and a DataStruct. Its state, dates, position,
 * ids and four nested records are held as public fields. fromDataStruct walks the entries and
 * fills only the fields whose names it recognises, handing nested entries to new ParkingRecord,
 * VehicleRecord, UserRecord or MessageRecord instances. getDataStructure writes back only fields
 * that differ from their initial sentinel, recursing into any nested records that are set. A fresh
 * instance therefore serialises to an empty DataStruct, and one filled from input emits only what
 * the input supplied.
 */
package record;

import protocol.park.RequestingProtocol;

import util.DataStruct;
import util.Dicto;

public class RequestingRecord implements RequestingProtocol {
	
	public String tokentransaction = null;
	public String reservation_stat = null;
	public String occupation_stat = null;
	public String payment_stat = null;
	public String date_current = null;
	public String date_start = null;
	public String date_parking_cus = null;
	public String date_parking_sup = null;
	public String date_depart_cus = null;
	public String date_depart_sup = null;
	/**
	 * NaN marks an unset coordinate; getDataStructure tests it with Double.isNaN, since NaN never
	 * compares equal to itself.
	 */
	public double lat = Double.NaN;
	public double lon = Double.NaN;
	public String tipo = null;
	/**
	 * -1 marks an unset id, so a real id of -1 cannot be told apart from unset and is never
	 * written out.
	 */
	public int estacionamentoid = -1;
	public int idvehic = -1;
	public ParkingRecord estacionamento = null;
	public VehicleRecord veiculo = null;
	public UserRecord usuario = null;
	public MessageRecord mensagens = null;
	
	public RequestingRecord() {
		
	}
	
	public void fromDataStruct(Dicto record) {
		
		// Column 0 of each entry is read as the field name and column 1 as its value, applied in
		// index order, so a repeated name keeps the last value. Names with no matching case fall
		// through the switch and are ignored, and null names are skipped.
		for (int i = 0; i < record.count(); i++) {
			
			String name = record.getString(i, 0);
			
			if (name != null) {
				
				switch (name) {	
				case "tokentransaction":
					tokentransaction = record.getString(i, 1);
					break;
				case "reservation_stat":
					reservation_stat = record.getString(i, 1);
					break;
				case "occupation_stat":
					occupation_stat = record.getString(i, 1);
					break;
				case "payment_stat":
					payment_stat = record.getString(i, 1);
					break;
				case "date_current":
					date_current = record.getString(i, 1);
					break;
				case "date_start":
					date_start = record.getString(i, 1);
					break;
				case "date_parking_cus":
					date_parking_cus = record.getString(i, 1);
					break;
				case "date_parking_sup":
					date_parking_sup = record.getString(i, 1);
					break;
				case "date_depart_cus":
					date_depart_cus = record.getString(i, 1);
					break;
				case "date_depart_sup":
					date_depart_sup = record.getString(i, 1);
					break;
				case "lat":
					lat = record.getDouble(i, 1);
					break;
				case "lon":
					lon = record.getDouble(i, 1);
					break;
				case "tipo":
					tipo = record.getString(i, 1);
					break;
				case "estacionamentoid":
					estacionamentoid = record.getInteger(i, 1);
					break;
				case "idvehic":
					idvehic = record.getInteger(i, 1);
					break;
				case "estacionamento":
					// Each occurrence builds a new nested record from the entry's sub-Dicto,
					// replacing any earlier one rather than merging into it.
					estacionamento = new ParkingRecord();
					estacionamento.fromDataStruct(record.getDicto(i, 1));
					break;
				case "veiculo":
					veiculo = new VehicleRecord();
					veiculo.fromDataStruct(record.getDicto(i, 1));
					break;	
				case "usuario":
					usuario = new UserRecord();
					usuario.fromDataStruct(record.getDicto(i, 1));
					break;
				case "mensagens":
					mensagens = new MessageRecord();
					mensagens.fromDataStruct(record.getDicto(i, 1));
					break;
				}
				
			}			
		}
	}
	
	public DataStruct getDataStructure() {
		
		DataStruct record = new DataStruct();
		
		if (tokentransaction != null) {
			record.setData("tokentransaction",tokentransaction);
		}
		
		if (reservation_stat != null) {
			// "" + value yields the string itself here. For the numeric fields below it yields
			// decimal text, e.g. estacionamentoid 42 gives "42" and lat -23.5 gives "-23.5".
			record.setData("reservation_stat", "" + reservation_stat);
		}
		
		if (occupation_stat != null) {
			record.setData("occupation_stat", "" + occupation_stat);
		}
		
		if (payment_stat != null) {
			record.setData("payment_stat", "" + payment_stat);
		}
		
		if (estacionamentoid !=-1) {
			record.setData("estacionamentoid", "" + estacionamentoid);
		}
		
		if (idvehic !=-1) {
			record.setData("idvehic", "" + idvehic);
		}
		
		if (date_current != null) {
			record.setData("date_current", date_current);
		}
		
		if (date_start != null) {
			record.setData("date_start", date_start);
		}
		
		if (date_parking_cus != null) {
			record.setData("date_parking_cus", date_parking_cus);
		}
		
		if (date_parking_sup != null) {
			record.setData("date_parking_sup", date_parking_sup);
		}
		
		if (date_depart_cus != null) {
			record.setData("date_depart_cus", date_depart_cus);
		}
		
		if (date_depart_sup != null) {
			record.setData("date_depart_sup", date_depart_sup);
		}
		
		if (!Double.isNaN(lat)) {
			record.setData("lat", "" + lat);
		}
		
		if (!Double.isNaN(lon)) {
			record.setData("lon", "" + lon);
		}
		
		if (tipo != null) {
			record.setData("tipo", tipo);
		}
		
		if (estacionamento != null) {
			// Nested records are stored as their own DataStruct, so the output mirrors the nesting
			// that fromDataStruct accepts.
			record.setData("estacionamento", estacionamento.getDataStructure());
		}
		
		if (veiculo != null) {
			record.setData("veiculo", veiculo.getDataStructure());
		}
		
		if (usuario != null) {
			record.setData("usuario", usuario.getDataStructure());
		}
		
		if (mensagens != null) {
			record.setData("mensagens", mensagens.getDataStructure());
		}
		
		return record;
		
	}
	
}
