/*
 * Holds card, holder, tax-document and phone values as strings plus an int selection index, and
 * moves them to and from key/value containers that use "cc_"-prefixed keys. fromDicto and
 * fromDataStruct fill fields by key, and toDataStructure writes back only the fields that are set.
 * validateContent then checks the current values and returns the first error message, or null. The
 * static parse helpers turn raw input into normalized strings appended to a caller's list, and
 * three of them delegate to WirecardUserRecord.
 */
package record;

import java.util.List;

import protocol.data.WirecardCreditCardProtocol;

import util.DataStruct;
import util.Dicto;
import util.GregorianDate;
import util.ParseUnsignedInteger;
import util.StringTool;

public class WirecardCreditCardRecord implements WirecardCreditCardProtocol {

	public String wcid = null;
	public String expirationmonth = null;
	public String expirationyear = null;
	public String number = null;
	public String cvc = null;
	public String fullname = null;
	public String birthdate = null;
	public String taxtype = null;
	public String taxnumber = null;
	public String phonecountry = null;
	public String phonearea = null;
	public String phonenumber = null;
	/**
	 * -1 marks "not set": toDataStructure skips it, and it stays -1 unless a "cc_selected" key is
	 * read.
	 */
	public int selected = -1;

	/**
	 * Each row kk of the Dicto is read with its key in column 0 and its value in column 1. Unknown
	 * keys are ignored, fields with no matching row keep their prior values, and a repeated key
	 * overwrites the earlier value because the rows are applied in order.
	 */
	public void fromDicto(Dicto dicto) {
		for (int kk = 0; kk < dicto.count(); kk++) {
			int op = 0;
			{
				String key = (String) dicto.getString(kk, 0);
				if (key != null) {
					switch (key) {
					case "cc_wcid":
						op = 0;
						break;
					case "cc_expirationmonth":
						op = 1;
						break;
					case "cc_expirationyear":
						op = 2;
						break;
					case "cc_number":
						op = 3;
						break;
					case "cc_cvc":
						op = 4;
						break;
					case "cc_fullname":
						op = 5;
						break;
					case "cc_birthdate":
						op = 6;
						break;
					case "cc_taxtype":
						op = 7;
						break;
					case "cc_taxnumber":
						op = 8;
						break;
					case "cc_phonecountry":
						op = 9;
						break;
					case "cc_phonearea":
						op = 10;
						break;
					case "cc_phonenumber":
						op = 11;
						break;
					case "cc_selected":
						op = 12;
						break;
					default:
						op = -1;
						break;
					}
					switch (op) {
					case 0:
						wcid = dicto.getString(kk, 1);
						break;
					case 1:
						expirationmonth = dicto.getString(kk, 1);
						break;
					case 2:
						expirationyear = dicto.getString(kk, 1);
						break;
					case 3:
						number = dicto.getString(kk, 1);
						break;
					case 4:
						cvc = dicto.getString(kk, 1);
						break;
					case 5:
						fullname = dicto.getString(kk, 1);
						break;
					case 6:
						birthdate = dicto.getString(kk, 1);
						break;
					case 7:
						taxtype = dicto.getString(kk, 1);
						break;
					case 8:
						taxnumber = dicto.getString(kk, 1);
						break;
					case 9:
						phonecountry = dicto.getString(kk, 1);
						break;
					case 10:
						phonearea = dicto.getString(kk, 1);
						break;
					case 11:
						phonenumber = dicto.getString(kk, 1);
						break;
					case 12:
						// Unlike the string fields, selected is read with getInteger and is not
						// touched by the cleaning pass.
						selected = dicto.getInteger(kk, 1);
						break;
					}
				}
			}
		}
		{ // Cleaning
			if (wcid != null && wcid.length() == 0) {
				wcid = null;
			}
			if (expirationmonth != null && expirationmonth.length() == 0) {
				expirationmonth = null;
			}
			if (expirationyear != null && expirationyear.length() == 0) {
				expirationyear = null;
			}
			if (number != null && number.length() == 0) {
				number = null;
			}
			if (cvc != null && cvc.length() == 0) {
				cvc = null;
			}
			if (fullname != null && fullname.length() == 0) {
				fullname = null;
			}
			if (birthdate != null && birthdate.length() == 0) {
				birthdate = null;
			}
			if (taxtype != null && taxtype.length() == 0) {
				taxtype = null;
			}
			if (taxnumber != null && taxnumber.length() == 0) {
				taxnumber = null;
			}
			if (phonecountry != null && phonecountry.length() == 0) {
				phonecountry = null;
			}
			if (phonearea != null && phonearea.length() == 0) {
				phonearea = null;
			}
			if (phonenumber != null && phonenumber.length() == 0) {
				phonenumber = null;
			}
		}
	}

	/**
	 * Same keys as fromDicto, but there is no empty-to-null cleaning here, so an empty element
	 * stays "" and validateContent will reject it for most fields.
	 */
	public void fromDataStruct(DataStruct data) {
		for (int kk = 0; kk < data.countData(); kk++) {
			String key = (String) data.getKey(kk);
			if (key != null) {
				DataStruct item = data.getData(kk);
				switch (key) {
				case "cc_wcid":
					wcid = item.getElement();
					break;
				case "cc_expirationmonth":
					expirationmonth = item.getElement();
					break;
				case "cc_expirationyear":
					expirationyear = item.getElement();
					break;
				case "cc_number":
					number = item.getElement();
					break;
				case "cc_cvc":
					cvc = item.getElement();
					break;
				case "cc_fullname":
					fullname = item.getElement();
					break;
				case "cc_birthdate":
					birthdate = item.getElement();
					break;
				case "cc_taxtype":
					taxtype = item.getElement();
					break;
				case "cc_taxnumber":
					taxnumber = item.getElement();
					break;
				case "cc_phonecountry":
					phonecountry = item.getElement();
					break;
				case "cc_phonearea":
					phonearea = item.getElement();
					break;
				case "cc_phonenumber":
					phonenumber = item.getElement();
					break;
				case "cc_selected":
					// The element text is converted with StringTool.parseInt.
					selected = StringTool.parseInt(item.getElement());
					break;
				}
			}
		}
	}

	/**
	 * Writes only non-null fields, so a record read from input that lacked some keys writes back
	 * only the keys it holds.
	 */
	public void toDataStructure(DataStruct data) {
		// Inserting the protocol data
		if (wcid != null) {
			data.setData("cc_wcid", wcid);
		}
		if (expirationmonth != null) {
			data.setData("cc_expirationmonth", expirationmonth);
		}
		if (expirationyear != null) {
			data.setData("cc_expirationyear", expirationyear);
		}
		if (number != null) {
			data.setData("cc_number", number);
		}
		if (cvc != null) {
			data.setData("cc_cvc", cvc);
		}
		if (fullname != null) {
			data.setData("cc_fullname", fullname);
		}
		if (birthdate != null) {
			data.setData("cc_birthdate", birthdate);
		}
		if (taxtype != null) {
			data.setData("cc_taxtype", taxtype);
		}
		if (taxnumber != null) {
			data.setData("cc_taxnumber", taxnumber);
		}
		if (phonecountry != null) {
			data.setData("cc_phonecountry", phonecountry);
		}
		if (phonearea != null) {
			data.setData("cc_phonearea", phonearea);
		}
		if (phonenumber != null) {
			data.setData("cc_phonenumber", phonenumber);
		}
		// -1 is the unset marker, so it is never written; any other value, including 0, is
		// written.
		if (selected != -1) {
			data.setData("cc_selected", selected);
		}
	}

	/**
	 * Checks run in a fixed order and the first failure returns its message; null means every
	 * present field passed. A null field always passes, so absence is allowed and only present but
	 * malformed values fail.
	 */
	public String validateContent() {
		if (wcid != null && wcid.length() == 0) {
			return "Id inválido";
		}
		if (expirationmonth != null
				&& (expirationmonth.length() == 0 || (StringTool.isInteger(expirationmonth) == false))) {
			return "Mês de expiração inválido";
		}
		if (expirationyear != null
				&& (expirationyear.length() == 0 || (StringTool.isInteger(expirationyear) == false))) {
			return "Ano de expiração inválido";
		}
		if (number != null && (number.length() == 0 || (StringTool.isInteger(number) == false))) {
			return "Número inválido";
		}
		if (cvc != null && (cvc.length() == 0 || (StringTool.isInteger(cvc) == false))) {
			return "CVC inválido";
		}
		if (fullname != null && fullname.length() == 0) {
			return "Nome inválido";
		}
		// The comparison is case-insensitive: "CPF" lowercases to "cpf" and passes, while any
		// other value such as "rg" fails.
		if (taxtype != null && "cpf".equals(taxtype.toLowerCase()) == false
				&& "cnpj".equals(taxtype.toLowerCase()) == false) {
			return "Emissor do documento inválido";
		}
		if (taxnumber != null && (taxnumber.length() == 0 || (StringTool.isInteger(taxnumber) == false))) {
			return "Número do documento inválido";
		}
		if (birthdate != null) {
			// Only the parsed year is checked; it must fall between 1900 and 3000 inclusive.
			GregorianDate date = new GregorianDate(5, birthdate);
			if (date.getYear() < 1900 || date.getYear() > 3000) {
				return "Data de nascimento inválida";
			}
		}
		if (phonecountry != null && (phonecountry.length() == 0 || (StringTool.isInteger(phonecountry) == false))) {
			return "País do telefone inválido";
		}
		if (phonearea != null && (phonearea.length() == 0 || (StringTool.isInteger(phonearea) == false))) {
			return "Área do telefone inválido";
		}
		if (phonenumber != null && (phonenumber.length() == 0 || (StringTool.isInteger(phonenumber) == false))) {
			return "Número do telefone inválido";
		}
		return null;
	}

	/**
	 * Trims the input and appends it only if something remains; for example "  a b " adds "a b",
	 * while an all-space string adds nothing and returns false.
	 */
	public static boolean parseName(String name, List<String> parsed) {
		String strname = name.trim();
		int namelen = strname.length();
		if (namelen > 0) {
			parsed.add(strname);
			return (true);
		}
		return (false);
	}

	/**
	 * Non-digits are dropped, and exactly 16 digits must remain. For example, "1234-5678 9012
	 * 3456" adds "1234567890123456" and then "1234 5678 9012 3456". With any other digit count the
	 * list is left unchanged and the method returns false.
	 */
	public static boolean parseNumber(String number, List<String> parsed) {
		StringBuilder buffer = new StringBuilder();
		for (int kk = 0; kk < number.length(); kk++) {
			char cc = number.charAt(kk);
			if (cc >= '0' && cc <= '9') {
				buffer.append(cc);
			}
		}
		if (buffer.length() == 16) {
			// 4 4 4 4
			String ccnumber = buffer.toString();
			parsed.add(ccnumber);
			buffer = new StringBuilder();
			buffer.append(ccnumber.substring(0, 4));
			buffer.append(" ");
			buffer.append(ccnumber.substring(4, 8));
			buffer.append(" ");
			buffer.append(ccnumber.substring(8, 12));
			buffer.append(" ");
			buffer.append(ccnumber.substring(12, 16));
			parsed.add(buffer.toString());
			return (true);
		}
		return (false);
	}

	/**
	 * Exactly three digits must remain after non-digits are dropped; for example, " 0 7 5" adds
	 * "075".
	 */
	public static boolean parseCVC(String cvc, List<String> parsed) {
		StringBuilder buffer = new StringBuilder();
		for (int kk = 0; kk < cvc.length(); kk++) {
			char cc = cvc.charAt(kk);
			if (cc >= '0' && cc <= '9') {
				buffer.append(cc);
			}
		}
		if (buffer.length() == 3) {
			parsed.add(buffer.toString());
			return (true);
		}
		return (false);
	}

	/**
	 * Two successive parse calls read the month and then the year. On success the list gets the
	 * zero-padded month followed by the four-digit year.
	 */
	public static boolean parseExpiration(String expiration, List<String> parsed) {
		// MM/YY
		ParseUnsignedInteger parser = null;
		parser = new ParseUnsignedInteger(expiration);
		parser.parse();
		if (parser.status()) {
			int month = parser.getNumber();
			if (month >= 1 && month <= 12) {
				parser.parse();
				if (parser.status()) {
					int year = parser.getNumber();
					// Two-digit years are taken as 2000 to 2099; for example, "3/27" yields "03"
					// and "2027". A year such as 150 is neither two-digit nor in the 1900 to 2100
					// range, so it fails.
					if (year >= 0 && year <= 99) {
						year = 2000 + year;
					}
					if (year >= 1900 && year <= 2100) {
						StringBuilder buffer = new StringBuilder();
						// Pads single-digit months so that 3 becomes "03".
						if (month <= 9)
							buffer.append("0");
						buffer.append(month);
						parsed.add(buffer.toString());
						parsed.add("" + year);
						return (true);
					}
				}
			}
		}
		return (false);
	}

	/**
	 * Birthdate, phone and tax-number parsing reuse WirecardUserRecord's rules, so the card and
	 * user records accept the same formats.
	 */
	public static boolean parseBirthdate(String birthdate, List<String> parsed) {
		return (WirecardUserRecord.parseBirthdate(birthdate, parsed));
	}

	public static boolean parsePhone(String phone, List<String> parsed) {
		return (WirecardUserRecord.parsePhone(phone, parsed));
	}

	public static boolean parseTaxnumber(String taxnumber, List<String> parsed) {
		return (WirecardUserRecord.parseTaxnumber(taxnumber, parsed));
	}

}
