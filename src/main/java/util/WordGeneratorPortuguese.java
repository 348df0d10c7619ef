/*
 * Builds a transition table for generating Portuguese-like words. The constructor registers
 * WordGeneratorSymbol entries, each naming a state, a string that may be written from it, the
 * state that follows and a boolean flag. After each group it calls the two-int add to pair that
 * group's state with another. The pairs chain 0, state_start_syllable, state_after_m, state_vowel
 * and state_after_qu. Along that chain, each state's own list holds only strings missing from the
 * next state's list.
 */
package util;

public class WordGeneratorPortuguese extends WordGeneratorLanguage
{
	/**
	 * State numbers used as before and after states of symbols. 0, which has no constant, is one
	 * more state: the before state of h, str, tl and à, and the after state of the hyphen.
	 */
	static private final int state_vowel = 1;
	static private final int state_after_vowel = 2;
	static private final int state_start_syllable = 3;
	static private final int state_after_m = 4;
	static private final int state_after_qu = 5;
	
	/**
	 * Entries are added starting from the far end of the chain: state_after_qu's vowels come
	 * first, then each earlier state's entries followed by its pairing call, and state_after_vowel
	 * comes last.
	 */
	public WordGeneratorPortuguese()
	{
		super();
		// Vowels listed for state_after_qu all lead to state_after_vowel with the flag true.
		// Example: from state_start_syllable, qu moves to state_after_qu, a gives qua in
		// state_after_vowel, and r returns to state_start_syllable for the next syllable.
		add(new WordGeneratorSymbol(state_after_qu, "a", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "á", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "â", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "ã", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "é", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "ê", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "e", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "í", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "î", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "i", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "ó", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "ô", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "õ", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_after_qu, "o", state_after_vowel, true));
		// The u forms and y are listed under state_vowel, not state_after_qu, so they are absent
		// from the list reached right after qu, qü or qú.
		add(new WordGeneratorSymbol(state_vowel, "ú", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_vowel, "û", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_vowel, "ü", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_vowel, "u", state_after_vowel, true));
		add(new WordGeneratorSymbol(state_vowel, "y", state_after_vowel, true));
		// Pairs state_vowel with state_after_qu, the state whose list holds the a, e, i and o
		// forms.
		add(state_vowel, state_after_qu);
		// state_after_m is the after state of the m entry alone, and no other list holds a b or p
		// entry leading to state_vowel. A vowel, then m, then br therefore gives the sequence mbr.
		add(new WordGeneratorSymbol(state_after_m, "br", state_vowel, false));
		add(new WordGeneratorSymbol(state_after_m, "bl", state_vowel, false));
		add(new WordGeneratorSymbol(state_after_m, "b", state_vowel, false));
		add(new WordGeneratorSymbol(state_after_m, "pl", state_vowel, false));
		add(new WordGeneratorSymbol(state_after_m, "pr", state_vowel, false));
		add(new WordGeneratorSymbol(state_after_m, "pn", state_vowel, false));
		add(new WordGeneratorSymbol(state_after_m, "ps", state_vowel, false));
		add(new WordGeneratorSymbol(state_after_m, "p", state_vowel, false));
		// The hyphen is the only entry leading to state 0, the state whose list holds h, str, tl
		// and à.
		add(new WordGeneratorSymbol(state_after_m, "-", 0, false));
		add(state_after_m, state_vowel);
		// Syllable onsets, all with the flag false; every one leads to state_vowel except the
		// three qu forms below.
		add(new WordGeneratorSymbol(state_start_syllable, "ch", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "cl", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "cr", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "c", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "ç", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "dr", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "d", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "fl", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "fr", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "f", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "gl", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "gr", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "g", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "j", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "k", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "l", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "ll", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "lh", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "mn", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "m", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "n", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "nh", state_vowel, false));
		// The qu forms lead to state_after_qu instead of state_vowel.
		add(new WordGeneratorSymbol(state_start_syllable, "qú", state_after_qu, false));
		add(new WordGeneratorSymbol(state_start_syllable, "qü", state_after_qu, false));
		add(new WordGeneratorSymbol(state_start_syllable, "qu", state_after_qu, false));
		add(new WordGeneratorSymbol(state_start_syllable, "r", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "s", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "sh", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "spl", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "spr", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "spn", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "sp", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "tr", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "t", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "vl", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "vr", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "v", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "w", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "x", state_vowel, false));
		add(new WordGeneratorSymbol(state_start_syllable, "z", state_vowel, false));
		add(state_start_syllable, state_after_m);
		add(new WordGeneratorSymbol(0, "h", state_vowel, false));
		add(new WordGeneratorSymbol(0, "str", state_vowel, false));
		add(new WordGeneratorSymbol(0, "tl", state_vowel, false));
		// à is the one entry of state 0 that goes straight to state_after_vowel, and the only one
		// there with the flag true.
		add(new WordGeneratorSymbol(0, "à", state_after_vowel, true));
		add(0, state_start_syllable);
		// Codas after a vowel; each returns to state_start_syllable except m, which goes to
		// state_after_m.
		add(new WordGeneratorSymbol(state_after_vowel, "bs", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "b", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "c", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "ds", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "d", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "g", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "l", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "m", state_after_m, true));
		// n is the only entry of this state with the flag false, unlike ns and every other coda.
		add(new WordGeneratorSymbol(state_after_vowel, "n", state_start_syllable, false));
		add(new WordGeneratorSymbol(state_after_vowel, "ns", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "p", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "rs", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "r", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "s", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "t", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "x", state_start_syllable, true));
		add(new WordGeneratorSymbol(state_after_vowel, "z", state_start_syllable, true));
		// Pairs state_after_vowel with state_start_syllable. Unlike the chain above, these two
		// lists share strings such as c, d, g, l, m, n, r, s, t, x and z.
		add(state_after_vowel, state_start_syllable);
	}
}
