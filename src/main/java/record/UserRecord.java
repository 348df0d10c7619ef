/*
 * Holds a user's identity, contact details, credentials and optional settings, and converts it
 * between a Dicto and a DataStruct. fromDataStruct accepts alternative input names for several
 * fields, such as "photo" for foto or "iduser" for id. getDataStructure always writes the record_*
 * constants or literal Portuguese keys, so a record read with English names is written back with
 * Portuguese ones. Three yes/no fields (comercial, paypal and push) are held as ints: -1 unset, 0
 * false, 1 true.
 */
package record;

import domain.BooleanTool;

import protocol.data.UserProtocol;

import util.DataStruct;
import util.Dicto;

public class UserRecord implements UserProtocol {
	
	//INFORMACOES OPCIONAIS (Usar com Cuidado)
	public static final String record_fbid = "fbid";
	public static final String record_paypal = "paypal";
	public static final String record_avaliacao = "avaliacao";
	public static final String record_push = "push";
	public static final String record_emailpaypal = "emailpaypal";
	public static final String record_foto = "foto";
	public static final String record_novasenha = "novasenha";
	public static final String record_cpf = "cpf";
	public static final String record_lat = "lat";
	public static final String record_lon = "lon";
	public static final String record_comercial = "comercial";
	
	//INFORMACOES OBRIGATORIAS (Não Nulo)
	public static final String record_id = "id";
	public static final String record_nome = "nome";
	public static final String record_telefone = "telefone";
	public static final String record_email =  "email";
	public static final String record_senha = "senha";
	public static final String record_token = "token";
	
	public int id = -1;
	public String nome = null;
	public String telefone = null;
	public String email = null;
	public String senha = null;
	public String cpf = null;
	public String foto  = null;
	public int comercial = -1;
	
	//Variaveis adicionais
	public String novasenha = null;
	public String fbid = null; //IdFacebook
	public int paypal = -1;
	/**
	 * NaN means no rating; a value read under either "avaliacao" or "eval_mean" is written back
	 * under "avaliacao".
	 */
	public double avaliacao = Double.NaN;
	public int push = -1;
	public String emailpaypal = null;
	public double lat = Double.NaN;
	public double lon = Double.NaN;
	
	public String token = null;
	
	public UserRecord() {
		
	}
	
	/**
	 * Reading never clears a field: a name absent from the input leaves the current value, so
	 * initialiser defaults remain.
	 */
	public void fromDataStruct(Dicto record) {
		
	    for (int i = 0; i < record.count(); i++) {
	    	
	    	String name = record.getString(i, 0);
	    	
	    	if (name != null) {
	    		
	    		switch (name) {	
				
				// INFORMACOES OPCIONAIS (Usar com Cuidado)
				case record_avaliacao:
				// Stacked case labels make these aliases share one assignment; if both names
				// appear in one input, the one at the higher index wins.
				case "eval_mean":
					avaliacao = record.getDouble(i, 1);
					break;
				case record_comercial: {
					// Only the exact lowercase string "true" yields 1; any other text, such as
					// "TRUE" or "1", yields 0.
					String temp = record.getString(i, 1);
					if (temp.equals("true")) {
						comercial = 1;
					} else {
						comercial = 0;
					}
					break;
				}
				case record_cpf:
				case "document":
					cpf = record.getString(i, 1);
					break;
				case record_emailpaypal:
					emailpaypal = record.getString(i, 1);
					break;
				case record_fbid:
				case "facebook":
					fbid = record.getString(i, 1);
					break;
				case record_foto:
				case "photo":
					foto = record.getString(i, 1);
					break;
				case record_lat:
					lat = record.getDouble(i, 1);
					break;
				case record_lon:
					lon = record.getDouble(i, 1);
					break;
				case record_novasenha:
					novasenha = record.getString(i, 1);
					break;
				case record_paypal: {
					String temp = record.getString(i, 1);
					if (temp.equals("true")) {
						paypal = 1;
					} else {
						paypal = 0;
					}
					break;
				}
				case record_push: {
					String temp = record.getString(i, 1);
					if (temp.equals("true")) {
						push = 1;
					} else {
						push = 0;
					}
					break;
				}
	            
				// INFORMACOES OBRIGATORIAS (Não Nulo)
				case record_email:
					email = record.getString(i, 1);
					break;
				case record_nome:
				case "name":
					nome = record.getString(i, 1);
					break;
				case record_id:
				case "iduser":
					id = record.getInteger(i, 1);
					break;
	            case "phone":
				case record_telefone:
	                telefone = record.getString(i, 1);
	                break;
				case "password":
				case record_senha:
	                senha = record.getString(i, 1);
	                break;
	            
	            // The token is read only under its own name, with no alias.
	            case record_token:
	            	token = record.getString(i, 1);
	            	break;
	    		}
	    		
	    	}
	    }
	}
	
	public DataStruct getDataStructure() {
		
		DataStruct record = new DataStruct();
		
		if (token != null) {
            record.setData(record_token, token);
        }
		
		// id is written only when it is zero or more, so -1 or any other negative id is left out.
		if (id >= 0) {
            record.setData("id", ""+id);
        }
		
		if (nome != null) {
            record.setData("nome", nome);
        }
		
		if (telefone != null) {
            record.setData("telefone", telefone);
        }
		
		if (email != null) {
            record.setData("email", email);
        }
		
		if (senha != null) {
            record.setData("senha", senha);
        }
		
		if (cpf != null) {
            record.setData(record_cpf, cpf);
        }
		
		if (foto != null) {
            record.setData(record_foto, foto);
        }
		
		// The int flags map back to "false" for 0 and "true" for 1. For -1 or any other value
		// nothing is written, so a flag that was never read stays absent.
		if (comercial == 0) {
            record.setData(record_comercial, "false");
        } else if (comercial == 1) {
            record.setData(record_comercial, "true");
        }
		
		if (novasenha != null) {
            record.setData(record_novasenha, novasenha);
        }
		
		if (fbid != null) {
            record.setData(record_fbid, fbid);
        }
		
		if (paypal == 0) {
            record.setData(record_paypal, "false");
        } else if (paypal == 1) {
            record.setData(record_paypal, "true");
        }
		
		if (!Double.isNaN(avaliacao)) {
            record.setData(record_avaliacao, ""+avaliacao);
        }
		
		if (push == 0) {
            record.setData(record_push, "false");
        } else if (push == 1) {
            record.setData(record_push, "true");
        }
		
		if (emailpaypal != null) {
            record.setData(record_emailpaypal, emailpaypal);
        }
		
		if (!Double.isNaN(lat)) {
            record.setData(record_lat, ""+lat);
        }
		
		if (!Double.isNaN(lon)) {
            record.setData(record_lon, ""+lon);
        }
		
		return record;
	}
	
	public static String changeComercialToString(int comercial) {
		// Delegates to BooleanTool, passing false as its second argument; the conversion rules
		// live there.
		return BooleanTool.convertToString(comercial, false);
	}
	
	public static int changeComercialToBoolean(String comercial) {
		return BooleanTool.convertToBoolean(comercial, false);
	}
	
	public static String changePaypalToString(int paypal) {
		return BooleanTool.convertToString(paypal, false);
	}
	
	public static int changePaypalToBoolean(String paypal) {
		return BooleanTool.convertToBoolean(paypal, false);
	}
			
	/**
	 * These constants match the encoding fromDataStruct produces: 1 after reading "true" and 0
	 * after any other string.
	 */
	public static final int comercial_A_true = 1;
	public static final int comercial_B_false = 0;
	
	public static final int paypal_A_true = 1;
	public static final int paypal_B_false = 0;
	
}
