package util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts the web text into normal Java text, substituting the &xxx; sequences
 * by the appropriate character.
 */
public class WebTextConverter {

	public static final String currentClass = "WebTextConverter";

	/**
	 * List with the convered characters to ISO-8859-1 code.
	 */
	private final Map<String, String> fromweb;

	/**
	 * Constructor.
	 */
	public WebTextConverter() {
		// The map is filled only here; later calls only read it.
		fromweb = Collections.synchronizedMap(new HashMap<String, String>());
		fromweb.put("&aacute;", "á");
		fromweb.put("&eacute;", "é");
		fromweb.put("&iacute;", "í");
		fromweb.put("&oacute;", "ó");
		fromweb.put("&uacute;", "ú");
		fromweb.put("&Aacute;", "Á");
		fromweb.put("&Eacute;", "É");
		fromweb.put("&Iacute;", "Í");
		fromweb.put("&Oacute;", "Ó");
		fromweb.put("&Uacute;", "Ú");
		fromweb.put("&acirc;", "â");
		fromweb.put("&ecirc;", "ê");
		fromweb.put("&icirc;", "î");
		fromweb.put("&ocirc;", "ô");
		fromweb.put("&ucirc;", "û");
		fromweb.put("&Acirc;", "Â");
		fromweb.put("&Ecirc;", "Ê");
		fromweb.put("&Icirc;", "Î");
		fromweb.put("&Ocirc;", "Ô");
		fromweb.put("&Ucirc;", "Û");
		fromweb.put("&agrave;", "à");
		fromweb.put("&Agrave;", "À");
		fromweb.put("&auml;", "ä");
		fromweb.put("&euml;", "ë");
		fromweb.put("&iuml;", "ï");
		fromweb.put("&ouml;", "ö");
		fromweb.put("&uuml;", "ü");
		fromweb.put("&Auml;", "Ä");
		fromweb.put("&Euml;", "Ë");
		fromweb.put("&Iuml;", "Ï");
		fromweb.put("&Ouml;", "Ö");
		fromweb.put("&Uuml;", "Ü");
		fromweb.put("&atilde;", "ã");
		fromweb.put("&otilde;", "õ");
		fromweb.put("&Atilde;", "Ã");
		fromweb.put("&Otilde;", "Õ");
		fromweb.put("&ccedil;", "ç");
		fromweb.put("&Ccedil;", "Ç");
		fromweb.put("&ordf;", "ª");
		fromweb.put("&ordm;", "º");
	}

	public String fromWeb(String text) {
		StringBuilder buffer = new StringBuilder();
		String required;
		// The scan looks for the next ';'. Afterwards j is the sequence length including '&' and
		// ';'. Without a ';' it is the length of the rest of the text.
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '&') {
				int j;
				for (j = i + 1; j < text.length(); ++j) {
					if (text.charAt(j) == ';') {
						++j;
						break;
					}
				}
				j = j - i;
				// The longest key in the table, "&aacute;", has 8 characters. Longer runs are not
				// looked up and the '&' is copied as it is. Example: "&eacute;x" with i = 0 finds
				// ';' at 7, so j = 8 and "&eacute;" is looked up. i becomes 7, and the loop
				// increment moves it to 8, the 'x'.
				if (j > 10) {
					// no ending assume does no increment
					buffer.append(c);
				} else {
					required = text.substring(i, i + j);
					required = fromweb.get(required);
					// The remaining characters of an unknown sequence are copied one by one on the
					// next passes. Lookup is case-sensitive.
					if (required == null) {
						// unknown sequence, keep the '&' as it is
						buffer.append(c);
					} else {
						buffer.append(required);
						i = i + j - 1;  // points to the next post-&xxx;
					}
				}
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	public static void unitTest(MessageVector msg) {
		WebTextConverter w = new WebTextConverter();
		// Every table entry is converted in one string and compared in order with its expected
		// characters.
		String seq = "&aacute;"
				+ "&eacute;"
				+ "&iacute;"
				+ "&oacute;"
				+ "&uacute;"
				+ "&Aacute;"
				+ "&Eacute;"
				+ "&Iacute;"
				+ "&Oacute;"
				+ "&Uacute;"
				+ "&acirc;"
				+ "&ecirc;"
				+ "&icirc;"
				+ "&ocirc;"
				+ "&ucirc;"
				+ "&Acirc;"
				+ "&Ecirc;"
				+ "&Icirc;"
				+ "&Ocirc;"
				+ "&Ucirc;"
				+ "&agrave;"
				+ "&Agrave;"
				+ "&auml;"
				+ "&euml;"
				+ "&iuml;"
				+ "&ouml;"
				+ "&uuml;"
				+ "&Auml;"
				+ "&Euml;"
				+ "&Iuml;"
				+ "&Ouml;"
				+ "&Uuml;"
				+ "&atilde;"
				+ "&otilde;"
				+ "&Atilde;"
				+ "&Otilde;"
				+ "&ccedil;"
				+ "&Ccedil;"
				+ "&ordf;"
				+ "&ordm;";
		String tofromweb = w.fromWeb(seq);
		String inter = "áéíóúÁÉÍÓÚâêîôûÂÊÎÔÛàÀäëïöüÄËÏÖÜãõÃÕçÇªº";
		if (!tofromweb.equals(inter)) {
			msg.setMessage(currentClass, true, "Invalid conversion");
		} else {
			msg.setMessage(currentClass, false, "OK");
		}
	}
}
