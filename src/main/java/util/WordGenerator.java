package util;

import java.util.List;

/**
 * Generates word using a random word match in a WordGeneratorLanguage with text
 * assiciated.
 */
public class WordGenerator {

	/**
	 * To avoid duplication during test.
	 */
	public static final String currentClass = WordGenerator.class.getSimpleName();

	/**
	 * The finite automata to recognize the words.
	 */
	private final WordGeneratorLanguage tree;

	/**
	 * Constructor.
	 *
	 * @param tree the generator.
	 */
	public WordGenerator(WordGeneratorLanguage tree) {
		this.tree = tree;
	}

	/**
	 * Checks if the string is in the language.
	 *
	 * @param string string to check.
	 * @return true if the string can be generated.
	 */
	public boolean check(String string) {
		int from_tree = 0;
		int from_string = 0;
		WordGeneratorSymbol symbol;
		// An empty string is never in the language.
		if (string.length() == 0) {
			return false;
		}
		// walk the automata consuming the string symbol by symbol
		do {
			// A null symbol means there is no transition from this state at this position, so the
			// string is rejected.
			symbol = tree.check(from_tree, string, from_string);
			if (symbol == null) {
				break;
			}
			from_tree = symbol.getAfterState();
			// Letters may span several characters, so the position advances by the letter's
			// length.
			from_string += symbol.getLetter().length();
		} while (from_string < string.length());
		// The string is accepted only when it is fully consumed and the last symbol is a finishing
		// one.
		return symbol != null && (symbol.isFinish());
	}

	/**
	 * Prepares a random word from the tree. Builds at least a word of min
	 * length. If the min length is not reached when the final node with output
	 * is reached then continues building the word randomly until a terminal
	 * node is found.
	 *
	 * @param min minimal length.
	 * @return the word.
	 */
	public String buildWord(int min) {
		StringBuilder buffer = new StringBuilder();
		int current = 0;
		WordGeneratorSymbol sign;
		do {
			List<WordGeneratorSymbol> support = tree.get(current);
			// select one range
			int n = (int) (Math.random() * support.size());
			sign = support.get(n);
			buffer.append(sign.getLetter());
			current = sign.getAfterState();
		} while (!(buffer.length() >= min && sign.isFinish()));
		return buffer.toString();
	}

	/**
	 * Like the build word method but returning the string with the first letter
	 * converted to capital.
	 *
	 * @param min minimal lkength.
	 * @return the word.
	 */
	public String buildWordCap(int min) {
		StringBuilder buffer = new StringBuilder();
		String temp = buildWord(min);
		// An empty word is returned as an empty string instead of failing on charAt(0).
		if (temp.length() > 0) {
			buffer.append(Character.toUpperCase(temp.charAt(0)));
			buffer.append(temp.substring(1));
		}
		return buffer.toString();
	}

	/**
	 * Prepares a random phrase from the tree. Basically calls the build word
	 * method and adds spaces.
	 *
	 * @param number minimal length of the phrase.
	 * @return the phrase.
	 */
	public String buildPhrase(int number) {
		StringBuilder buffer = new StringBuilder();
		while (buffer.length() < number) {
			if (buffer.length() > 0) {
				buffer.append(" ");
			}
			// Each word gets a random minimum length from 0 to 8. With number <= 0 the phrase is
			// empty.
			int n = (int) (Math.random() * 9);
			buffer.append(buildWord(n));
		}
		return buffer.toString();
	}

	/**
	 * Like the build phrase method but returning the string with the first
	 * letter converted to capital.
	 *
	 * @param number minimal lkength.
	 * @return the phrase.
	 */
	public String buildPhraseCap(int number) {
		StringBuilder buffer = new StringBuilder();
		String temp = buildPhrase(number);
		if (temp.length() > 0) {
			buffer.append(Character.toUpperCase(temp.charAt(0)));
			buffer.append(temp.substring(1));
		}
		return buffer.toString();
	}
}
