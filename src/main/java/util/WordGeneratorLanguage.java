/*
 * Keeps a flat list of WordGeneratorSymbol transitions and answers queries on it. The add methods
 * append entries or copy them between states, check picks the longest letter that fits a string at
 * an index from a given state, and get lists a state's entries in insertion order. Subclasses fill
 * the list in their constructors.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public abstract class WordGeneratorLanguage {
    
    public static final int state_initial = 0;
    private final ArrayList<WordGeneratorSymbol> tree;

    public WordGeneratorLanguage() {
        tree = new ArrayList<>();
    }
    
    /**
     * Copies each entry of old_state so it starts at new_state, keeping its letter, target state
     * and flag, and skips a copy when new_state already holds that exact letter.
     */
    public final void add(int new_state, int old_state) {
        final ArrayList<WordGeneratorSymbol> local = new ArrayList<>();
        for(WordGeneratorSymbol current : tree) {
            if(current.getBeforeState() == old_state)
                local.add(new WordGeneratorSymbol(new_state, current.getLetter(), current.getAfterState(), current.isFinish()));
        }
        for(WordGeneratorSymbol base : local) {
            // Only prefixes of the letter can match at index 0 (state_initial is 0), so the
            // longest match from new_state equals the letter exactly when such an entry exists;
            // copies added earlier in this loop count too.
            final WordGeneratorSymbol symbol = check(base.getBeforeState(), base.getLetter(), state_initial);
            if(symbol == null || symbol.getLetter().equals(base.getLetter()) == false)
                tree.add(base);
        }
    }
    
    public final void add(WordGeneratorSymbol symbol) {
        tree.add(symbol);
    }
    
    // Returns the longest symbol of the given state that matches the string at index.
    public WordGeneratorSymbol check(int before_state, String string, int index) {
        WordGeneratorSymbol result = null;
        for(WordGeneratorSymbol current : tree) {
            if(current.getBeforeState() == before_state &&
                    valid(current.getLetter(), string, index)) {
                if(result == null)
                    result = current;
                else if(result.getLetter().length() < current.getLetter().length())
                    result = current;
            }
        }
        return result;
    }
    
    private boolean valid(String current, String base, int index) {
        for(int i=0; i<current.length(); i++) {
            if(index >= base.length())
                return false;
            final char c1 = current.charAt(i);
            final char c2 = base.charAt(index);
            if(c1 != c2)
                return false;
            index++;
        }
        return true;
    }
    
    public List<WordGeneratorSymbol> get(int before_state) {
        final ArrayList<WordGeneratorSymbol> local = new ArrayList<>();
        for(WordGeneratorSymbol symbol : tree) {
            final WordGeneratorSymbol current = symbol;
            if(current.getBeforeState() == before_state)
                local.add(current);
        }
        return local;
    }
    
}
