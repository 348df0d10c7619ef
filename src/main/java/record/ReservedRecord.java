/*
 * Maps a reservation between a Dicto and a DataStruct using flat public fields: ids, token, start
 * and end dates and times, type, price, customer and supplier evaluations and comments, distance,
 * status codes and a timeout date. fromDataStruct copies each recognised name's value into its
 * field, using the getter that matches the field's type. getDataStructure emits, as strings, only
 * fields no longer at their sentinel: -1 for ints, NaN for doubles and null for strings. There are
 * no nested records, so one pass over the entries fills the whole object.
 */
package record;

import protocol.data.ReservedProtocol;

import util.DataStruct;
import util.Dicto;

public class ReservedRecord implements ReservedProtocol {
	
	public int idres = -1;
	public int idvehic = -1;
	public int idpark = -1;
	public String tokentransaction = null;
	public String date_start = null;
	public String date_end = null;
	public int time_start = -1;
	public int time_end = -1;
	public int type = -1;
	public double price = Double.NaN;
	public int not_renew = -1;
	public double eval_cus = Double.NaN;
	public double eval_sup = Double.NaN;
	public String comment_cus = null;
	public String comment_sup = null;
	public int distance_near = -1;
	public int last_status = -1;
	public int last_action = -1;
	public int status = -1;
	public String date_timeout = null;
	
	public ReservedRecord() {
		
	}
	
	/**
	 * Reading is additive: fields not named in the input keep their current values. Calling this
	 * twice on one instance merges both inputs, with later entries winning on shared names.
	 */
	public void fromDataStruct(Dicto record) {
		
		for (int i = 0; i < record.count(); i++) {
			
			String name = record.getString(i, 0);
			
			if (name != null) {
				
				switch (name) {	
				case "idres":
					// The integer, double and string getters are chosen per field to match its
					// type. Changing a field's type means changing its getter here and its
					// sentinel test in getDataStructure.
					idres = record.getInteger(i, 1);
					break;
				case "idvehic":
					idvehic = record.getInteger(i, 1);
					break;
				case "idpark":
					idpark = record.getInteger(i, 1);
					break;
				case "tokentransaction":
					tokentransaction = record.getString(i, 1);
					break;
				case "date_start":
					date_start = record.getString(i, 1);
					break;
				case "date_end":
					date_end = record.getString(i, 1);
					break;
				case "time_start":
					time_start = record.getInteger(i, 1);
					break;
				case "time_end":
					time_end = record.getInteger(i, 1);
					break;
				case "type":
					type = record.getInteger(i, 1);
					break;
				case "price":
					price = record.getDouble(i, 1);
					break;
				case "not_renew":
					not_renew = record.getInteger(i, 1);
					break;
				case "eval_cus":
					eval_cus = record.getDouble(i, 1);
					break;
				case "eval_sup":
					eval_sup = record.getDouble(i, 1);
					break;
				case "comment_cus":
					comment_cus = record.getString(i, 1);
					break;
				case "comment_sup":
					comment_sup = record.getString(i, 1);
					break;
				case "distance_near":
					distance_near = record.getInteger(i, 1);
					break;
				case "last_status ":
					last_status = record.getInteger(i, 1);
					break;
				case "last_action":
					last_action = record.getInteger(i, 1);
					break;
				case "status":
					status = record.getInteger(i, 1);
					break;
				case "date_timeout":
					date_timeout = record.getString(i, 1);
					break;
				}
				
			}			
		}
	}
	
	public DataStruct getDataStructure() {
		
		DataStruct record = new DataStruct();
		
		if (idres !=-1) {
			record.setData("idres", "" + idres);
		}
		
		if (idvehic !=-1) {
			record.setData("idvehic", "" + idvehic);
		}
		
		if (idpark !=-1) {
			record.setData("idpark", "" + idpark);
		}
		
		if (tokentransaction != null) {
			record.setData("tokentransaction", tokentransaction);
		}
		
		if (date_start != null) {
			record.setData("date_start", date_start);
		}
		
		if (date_end != null) {
			record.setData("date_end", date_end);
		}
		
		if (time_start != -1) {
			record.setData("time_start", "" + time_start);
		}
		
		if (time_end != -1) {
			record.setData("time_end", "" + time_end);
		}
		
		if (type != -1) {
			record.setData("type", "" + type);
		}
		
		// Doubles use Java's default string form, e.g. price 12.5 gives "12.5" and a whole 10
		// gives "10.0".
		if (!Double.isNaN(price)) {
			record.setData("price", "" + price);
		}
		
		// Every int field uses -1 as unset, so only that exact value is skipped; 0 and other
		// negatives are written.
		if (not_renew != -1) {
			record.setData("not_renew", "" + not_renew);
		}
		
		if (!Double.isNaN(eval_cus)) {
			record.setData("eval_cus", "" + eval_cus);
		}
		
		if (!Double.isNaN(eval_sup)) {
			record.setData("eval_sup", "" + eval_sup);
		}
		
		if (comment_cus != null) {
			record.setData("comment_cus", comment_cus);
		}
		
		if (comment_sup != null) {
			record.setData("comment_sup", comment_sup);
		}
		
		if (distance_near != -1) {
			record.setData("distance_near", "" + distance_near);
		}
		
		if (last_status != -1) {
			record.setData("last_status ", "" + last_status);
		}
		
		if (last_action != -1) {
			record.setData("last_action", "" + last_action);
		}
		
		if (status != -1) {
			record.setData("status", "" + status);
		}
		
		if (date_timeout != null) {
			record.setData("date_timeout", date_timeout);
		}
		
		return record;
		
	}
	
}
