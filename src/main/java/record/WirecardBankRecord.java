/*
 * Holds a bank account's fields as strings under keys prefixed "ba_", and moves them between a
 * Dicto row set, a DataStruct and the caller's DataStruct. fromDicto reads rows and then turns
 * empty strings into null, while fromDataStruct copies element values as they are. toDataStructure
 * writes only non-null fields, so null means absent throughout. validateContent checks whatever
 * fields are set. The static parse methods pull digit groups out of free-typed bank, agency and
 * account text, and append results to the caller's list only when the lengths fit.
 */
package record;

import java.util.List;

import protocol.data.WirecardBankProtocol;

import util.DataStruct;
import util.Dicto;
import util.StringTool;

public class WirecardBankRecord implements WirecardBankProtocol {

	//database-related data
	public String wcid = null;
	/**
	 * Every field starts null; a null field is neither written by toDataStructure nor checked by
	 * validateContent.
	 */
	public String status = null;
	public String banknumber = null;
	public String agencynumber = null;
	public String agencychecknumber = null;
	public String accountnumber = null;
	public String accountchecknumber = null;
	public String taxtype = null;
	public String taxnumber = null;
	public String fullname = null;

	public void fromDicto(Dicto dicto) {

		String key;
		// Column 0 of each row is the key and column 1 the value; keys other than the "ba_" names
		// below are ignored, and a repeated key keeps its last value.
		for(int i=0; i<dicto.count(); i++) {
			key = dicto.getString(i, 0);
			if (key == null) continue;
			switch(key) {
				case "ba_wcid":
					wcid = dicto.getString(i, 1);
					break;
				case "ba_status":
					status = dicto.getString(i, 1);
					break;
				case "ba_banknumber":
					banknumber = dicto.getString(i, 1);
					break;
				case "ba_agencynumber":
					agencynumber = dicto.getString(i, 1);
					break;
				case "ba_agencychecknumber":
					agencychecknumber = dicto.getString(i, 1);
					break;
				case "ba_accountnumber":
					accountnumber = dicto.getString(i, 1);
					break;
				case "ba_accountchecknumber":
					accountchecknumber = dicto.getString(i, 1);
					break;
				case "ba_taxtype":
					taxtype = dicto.getString(i, 1);
					break;
				case "ba_taxnumber":
					taxnumber = dicto.getString(i, 1);
					break;
				case "ba_fullname":
					fullname = dicto.getString(i, 1);
					break;
			}
		}

		//keep empty string as NULL values
		if(wcid != null && wcid.length() == 0) wcid = null;
		if(status != null && status.length() == 0) status = null;
		if(banknumber != null && banknumber.length() == 0) banknumber = null;
		if(agencynumber != null && agencynumber.length() == 0) agencynumber = null;
		if(agencychecknumber != null && agencychecknumber.length() == 0) agencychecknumber = null;
		if(accountnumber != null && accountnumber.length() == 0) accountnumber = null;
		if(accountchecknumber != null && accountchecknumber.length() == 0) accountchecknumber = null;
		if(taxtype != null && taxtype.length() == 0) taxtype = null;
		if(taxnumber != null && taxnumber.length() == 0) taxnumber = null;
		if(fullname != null && fullname.length() == 0) fullname = null;
	}

	public void fromDataStruct(DataStruct data) {

		String key;
		// Unlike fromDicto, this keeps empty strings, so validateContent can still meet and reject
		// them.
		for(int i=0; i<data.countData(); i++) {
			key = data.getKey(i);
			if(key == null) continue;
			DataStruct item = data.getData(i);
			switch(key) {
				case "ba_wcid":
					wcid = item.getElement();
					break;
				case "ba_status":
					status = item.getElement();
					break;
				case "ba_banknumber":
					banknumber = item.getElement();
					break;
				case "ba_agencynumber":
					agencynumber = item.getElement();
					break;
				case "ba_agencychecknumber":
					agencychecknumber = item.getElement();
					break;
				case "ba_accountnumber":
					accountnumber = item.getElement();
					break;
				case "ba_accountchecknumber":
					accountchecknumber = item.getElement();
					break;
				case "ba_taxtype":
					taxtype = item.getElement();
					break;
				case "ba_taxnumber":
					taxnumber = item.getElement();
					break;
				case "ba_fullname":
					fullname = item.getElement();
					break;
			}
		}
	}

	/**
	 * Adds entries to the structure the caller passes in instead of returning a new one.
	 */
	public void toDataStructure(DataStruct data) {

		if(wcid != null)
			data.setData("ba_wcid", wcid);
		if(status != null)
			data.setData("ba_status", status);
		if(banknumber != null)
			data.setData("ba_banknumber", banknumber);
		if(agencynumber != null)
			data.setData("ba_agencynumber", agencynumber);
		if(agencychecknumber != null)
			data.setData("ba_agencychecknumber", agencychecknumber);
		if(accountnumber != null)
			data.setData("ba_accountnumber", accountnumber);
		if(accountchecknumber != null)
			data.setData("ba_accountchecknumber", accountchecknumber);
		if(taxtype != null)
			data.setData("ba_taxtype", taxtype);
		if(taxnumber != null)
			data.setData("ba_taxnumber", taxnumber);
		if(fullname != null)
			data.setData("ba_fullname", fullname);
	}

	/**
	 * Returns the message of the first failing check, in field order, or null when every set field
	 * passes; null fields are skipped.
	 */
	public String validateContent() {

		if(wcid != null && wcid.length() == 0) return "Sobrenome inválido";
		if(status != null && status.length() == 0) return "Status inválido";
		if(banknumber != null && (banknumber.length() == 0  || ! StringTool.isInteger(banknumber)))
			return "Número do banco inválido";
		if(agencynumber != null && (agencynumber.length() == 0  || ! StringTool.isInteger(agencynumber)))
			return "Número da agência inválido";
		if(agencychecknumber != null && (agencychecknumber.length() == 0  || ! StringTool.isInteger(agencychecknumber)))
			return "Número verificador da agência inválido";
		if(accountnumber != null && (accountnumber.length() == 0  || ! StringTool.isInteger(accountnumber)))
			return "Número da conta inválido";
		if(accountchecknumber != null && (accountchecknumber.length() == 0  || ! StringTool.isInteger(accountchecknumber)))
			return "Número verificador da conta inválido";
		// The tax type is compared lower-cased, so "CPF" and "Cnpj" both pass.
		if(taxtype != null && (! "cpf".equals(taxtype.toLowerCase()) && ! "cnpj".equals(taxtype.toLowerCase())))
			return "Emissor do documento inválido";
		if(taxnumber != null && (taxnumber.length() == 0  || ! StringTool.isInteger(taxnumber)))
			return "Número do documento inválido";
		if(fullname != null && fullname.length() == 0) return "Nome inválido";
		return null;
	}

	public static boolean parseBank(String bank, List<String> parsed) {

		StringBuilder buffer = new StringBuilder();

		//parse string

		for(int i=0; i<bank.length(); i++) {
			char c = bank.charAt(i);
			switch(c) {
				case '0': case '1': case '2': case '3': case '4':
				case '5': case '6': case '7': case '8': case '9':
					buffer.append(c);
			}
		}

		//check lengths
		if(buffer.length() < 3 || buffer.length() > 7) return false;

		//all is ok

		parsed.add(buffer.toString());
		return true;
	}

	public static boolean parseAgency(String agency, List<String> parsed) {

		StringBuilder agencyBuf = new StringBuilder();
		StringBuilder checkBuf = new StringBuilder();
		// The field variable tracks position: 0 before any digit, 1 inside the first digit run
		// (the agency), 2 after that run ends, 3 inside the second run (the check digit), and 4
		// after that, where further digits are ignored.
		int field = 0;

		//parse string

		for(int i=0; i<agency.length(); i++) {
			char c = agency.charAt(i);
			switch(c) {
				case '0': case '1': case '2': case '3': case '4':
				case '5': case '6': case '7': case '8': case '9':
					// Trace of "0001-9x7": "0001" goes to agencyBuf, "-" moves field to 2, "9"
					// goes to checkBuf, "x" moves field to 4, and "7" is dropped, giving agency
					// "0001" and check "9".
					if(field == 0 || field == 2) field++;
					if(field == 1)
						agencyBuf.append(c);
					else if(field == 3)
						checkBuf.append(c);
					break;
				default:
					if(field == 1 || field == 3) field++;
			}
		}

		//check lengths
		if(agencyBuf.length() < 3 || agencyBuf.length() > 7 || checkBuf.length() != 1) return false;

		//all is ok

		parsed.add(agencyBuf.toString());
		parsed.add(checkBuf.toString());
		return true;
	}

	public static boolean parseAccount(String account, List<String> parsed) {

		StringBuilder accountBuf = new StringBuilder();
		StringBuilder checkBuf = new StringBuilder();
		// Uses the same field stages as parseAgency: the first digit run is the account number and
		// the second is the single check digit.
		int field = 0;

		//parse string

		for(int i=0; i<account.length(); i++) {
			char c = account.charAt(i);
			switch(c) {
				case '0': case '1': case '2': case '3': case '4':
				case '5': case '6': case '7': case '8': case '9':
					if(field == 0 || field == 2) field++;
					if(field == 1)
						accountBuf.append(c);
					else if(field == 3)
						checkBuf.append(c);
					break;
				default:
					if(field == 1 || field == 3) field++;
			}
		}

		//check lengths
		if(accountBuf.length() < 3 || accountBuf.length() > 7 || checkBuf.length() != 1) return false;

		//all is ok

		parsed.add(accountBuf.toString());
		parsed.add(checkBuf.toString());
		return true;
	}

	public static boolean parseName(String name, List<String> parsed) {
		// Delegates to the credit-card record's name parser, which decides what is added to
		// parsed.
		return WirecardCreditCardRecord.parseName(name, parsed);
	}

	public static boolean parseTaxnumber(String taxnumber, List<String> parsed) {
		// Delegates to the user record's tax-number parser, which decides what is added to parsed.
		return WirecardUserRecord.parseTaxnumber(taxnumber, parsed);
	}
}
