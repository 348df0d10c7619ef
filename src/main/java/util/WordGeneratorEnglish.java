/*
 * Builds an English-like spelling table as a small state machine. The constructor registers each
 * letter group as a WordGeneratorSymbol made of a from-state, the text, a to-state and a boolean
 * flag, all through the inherited add. Four states are in play: state_initial from the base class
 * plus the three declared here. A walk therefore alternates onset clusters, vowels and coda
 * clusters, and a hyphen leads back to the start. Matching, by longest letter in check or by
 * listing in get, is done by WordGeneratorLanguage, so the table is complete once the constructor
 * returns.
 */
package util;

/**
 * Adds only three private state numbers and a constructor; every symbol goes into the base class
 * list, so the inherited check and get read exactly what the constructor adds.
 */
public class WordGeneratorEnglish extends WordGeneratorLanguage {

    /**
     * Reached after a consonant onset; in this table only the six vowel symbols a, e, i, o, u and
     * y leave it, so check from here returns null on a consonant. The three values must stay
     * distinct from each other and from state_initial, which is 0, because symbols are matched on
     * these ints alone.
     */
    private static final int state_before_vowel = 1;
    /**
     * Reached after any vowel; from here vowels loop back to the same state, codas move to
     * state_after_conso, h, j, v and z go to state_before_vowel, and a hyphen goes to
     * state_initial.
     */
    private static final int state_after_vowel = 2;
    /**
     * Reached after a coda; it offers both vowels and fresh onsets, so a new syllable can follow
     * directly without a hyphen.
     */
    private static final int state_after_conso = 3;

    /**
     * The order within a state only matters for the order get returns entries and, for two
     * identical letters, which one check picks, since check replaces its result only on a strictly
     * longer letter.
     */
    public WordGeneratorEnglish() {
        // Entries from state_initial: a vowel goes straight to state_after_vowel with the flag
        // true, while a consonant cluster goes to state_before_vowel with the flag false, so a
        // consonant at the start must be followed by a vowel in this table.
        add(new WordGeneratorSymbol(state_initial, "a", state_after_vowel, true));
        // Overlapping clusters such as bl, br and b can coexist because check keeps the longest
        // letter that fits at the index; for "blue" at 0 both b and bl match, bl wins and the
        // vowel is read from index 2.
        add(new WordGeneratorSymbol(state_initial, "bl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "br", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "b", state_before_vowel, false));
        // chr and ch are listed before c; for "chrome" at 0 the candidates c, ch and chr all
        // match, chr (length 3) is returned, and the walk resumes at o in state_before_vowel.
        add(new WordGeneratorSymbol(state_initial, "chr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "ch", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "cl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "cr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "c", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "dh", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "dr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "dw", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "d", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "e", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "fl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "fr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "f", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "gh", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "gl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "gn", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "gr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "g", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "h", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "i", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "j", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "kn", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "kr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "k", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "ll", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "l", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "m", state_before_vowel, false));
        // mr, mrs and ms go to state_before_vowel like the other onsets but carry the flag true;
        // the same holds for n't, pc, pm, tv and vs below, while every other consonant entry from
        // state_initial has false.
        add(new WordGeneratorSymbol(state_initial, "mr", state_before_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "mrs", state_before_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "ms", state_before_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "n", state_before_vowel, false));
        // valid compares the apostrophe as an ordinary char, so n't only wins where the string
        // holds n, an apostrophe and t in that order; a lone n falls back to the single-letter
        // entry above.
        add(new WordGeneratorSymbol(state_initial, "n't", state_before_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "o", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "pc", state_before_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "ph", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "pl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "pn", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "pr", state_before_vowel, false));
        // phr is listed after ph, pl and pr, yet for "phrase" at 0 check still returns phr over p
        // and ph, because it compares lengths and not list position.
        add(new WordGeneratorSymbol(state_initial, "phr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "pm", state_before_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "ps", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "p", state_before_vowel, false));
        // qu is the only q entry from state_initial, so a q at the start that is not followed by u
        // gives check no match and it returns null.
        add(new WordGeneratorSymbol(state_initial, "qu", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "rh", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "r", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "sc", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "sh", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "sk", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "sl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "sm", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "sn", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "sp", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "sq", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "st", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "sw", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "sch", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "scr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "shr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "spl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "spr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "str", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "s", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "th", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "tr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "ts", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "tw", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "thr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "tv", state_before_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "t", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "u", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "v", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "vs", state_before_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "wh", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "wr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "w", state_before_vowel, false));
        // xm and xr come before x; all three can match at an x, and the two-letter forms win when
        // the next char is m or r.
        add(new WordGeneratorSymbol(state_initial, "xm", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "xr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_initial, "x", state_before_vowel, false));
        // y behaves as a vowel in each of the four states: it moves to state_after_vowel with the
        // flag true, as a, e, i, o and u do.
        add(new WordGeneratorSymbol(state_initial, "y", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_initial, "z", state_before_vowel, false));
        // Entries from state_before_vowel are only these six vowels, so after an onset the next
        // symbol is a single vowel and the walk lands in state_after_vowel.
        add(new WordGeneratorSymbol(state_before_vowel, "a", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_before_vowel, "e", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_before_vowel, "i", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_before_vowel, "o", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_before_vowel, "u", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_before_vowel, "y", state_after_vowel, true));
        // Entries from state_after_vowel: vowels keep the state, allowing runs such as ea or ou,
        // and most consonant codas move to state_after_conso with the flag true.
        add(new WordGeneratorSymbol(state_after_vowel, "a", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_vowel, "b", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "bt", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "c", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ck", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ct", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ch", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "cs", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "d", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "dd", state_after_conso, true));
        // d, dd, dds, ds and dg overlap; for "adds" from index 1, d, dd and dds all match, and dds
        // is returned, consuming the rest of the string.
        add(new WordGeneratorSymbol(state_after_vowel, "dds", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ds", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "dg", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "e", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_vowel, "f", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ft", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ff", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "fth", state_after_conso, true));
        // For "night" the walk reads n, then i, reaching state_after_vowel at index 2; there g, gh
        // and ght all match, ght (length 3) is returned and the index reaches 5, the string's
        // length.
        add(new WordGeneratorSymbol(state_after_vowel, "ght", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "gh", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "gn", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "g", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "gg", state_after_conso, true));
        // h, j, v and z are the only entries here that go back to state_before_vowel, so after
        // them check accepts only a vowel at the next index; all four keep the flag true.
        add(new WordGeneratorSymbol(state_after_vowel, "h", state_before_vowel, true));
        add(new WordGeneratorSymbol(state_after_vowel, "i", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_vowel, "j", state_before_vowel, true));
        add(new WordGeneratorSymbol(state_after_vowel, "k", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ld", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "lt", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ll", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "lk", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "lm", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "lf", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "lp", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "lth", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "l", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "m", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "mpt", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "mb", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "mp", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "mn", state_after_conso, true));
        // For "length", l and e bring the walk to index 2 in state_after_vowel; n, ng and ngth
        // match there while ngs, nth and nt do not, so ngth (length 4) is returned and the string
        // is used up in state_after_conso.
        add(new WordGeneratorSymbol(state_after_vowel, "ngs", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "nch", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "nk", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ng", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "nd", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "nt", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "nct", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ngth", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "nth", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "nks", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "n", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ns", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "nt", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "nst", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "o", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_vowel, "pt", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "pth", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ps", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ph", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "p", state_after_conso, true));
        // q is the one entry from state_after_vowel that goes to state_after_conso with the flag
        // false; all the other entries leading to state_after_conso have true.
        add(new WordGeneratorSymbol(state_after_vowel, "q", state_after_conso, false));
        add(new WordGeneratorSymbol(state_after_vowel, "rb", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rd", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rth", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rst", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rt", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rm", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rp", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rn", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rch", state_after_conso, true));
        // rld sits beside rl and rd; for "world" the walk reaches index 2 after w and o, where r,
        // rl and rld match and rld is returned, since rd needs a d at index 3.
        add(new WordGeneratorSymbol(state_after_vowel, "rld", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rms", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rds", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rks", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rk", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rl", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "rs", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "r", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ss", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "sh", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "st", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "sk", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "sm", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "s", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "t", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "th", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "tc", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ts", state_after_conso, true));
        // For "match" from index 2, t, tc and tch match while th does not, and tch wins; a t
        // followed by c with no h after it yields tc.
        add(new WordGeneratorSymbol(state_after_vowel, "tch", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "thm", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "u", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_vowel, "v", state_before_vowel, true));
        add(new WordGeneratorSymbol(state_after_vowel, "wth", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "wn", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "wl", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "wd", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "ws", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "w", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "x", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "xt", state_after_conso, true));
        add(new WordGeneratorSymbol(state_after_vowel, "y", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_vowel, "z", state_before_vowel, true));
        // A hyphen from state_after_vowel returns to state_initial with the flag false; for
        // "one-two" the walk reads o, n and e, takes the hyphen after e, and then matches tw and o
        // again under the start-state rules.
        add(new WordGeneratorSymbol(state_after_vowel, "-", state_initial, false));
        // Entries from state_after_conso mirror the start state: a vowel goes to state_after_vowel
        // with the flag true, and every consonant onset goes to state_before_vowel with the flag
        // false.
        add(new WordGeneratorSymbol(state_after_conso, "a", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_conso, "bl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "br", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "b", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "ch", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "cl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "cr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "ct", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "c", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "dl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "dr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "d", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "e", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_conso, "fl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "fr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "f", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "gl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "gr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "g", state_before_vowel, false));
        // The h-led pairs hl, hm, hn, hr, ht and hw exist only in this state, so check finds them
        // after a coda but not from state_initial, where h stands alone.
        add(new WordGeneratorSymbol(state_after_conso, "hl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "hm", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "hn", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "hr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "ht", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "hw", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "h", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "i", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_conso, "j", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "kl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "kn", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "kr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "kw", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "k", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "l", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "m", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "nm", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "n", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "o", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_conso, "ph", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "pl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "pr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "pt", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "p", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "qu", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "r", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "sc", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "sh", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "sm", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "st", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "sw", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "s", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "th", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "tl", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "tm", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "tr", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "t", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "u", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_conso, "v", state_before_vowel, false));
        // w is listed before wh, which only affects the order get returns; check still prefers wh
        // when an h follows, because it compares lengths.
        add(new WordGeneratorSymbol(state_after_conso, "w", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "wh", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "x", state_before_vowel, false));
        add(new WordGeneratorSymbol(state_after_conso, "y", state_after_vowel, true));
        add(new WordGeneratorSymbol(state_after_conso, "z", state_before_vowel, false));
        // The hyphen is offered only from state_after_vowel and state_after_conso, so a hyphen
        // right after an onset, in state_before_vowel, or at the very start gets no match from
        // check.
        add(new WordGeneratorSymbol(state_after_conso, "-", state_initial, false));
    }
}
