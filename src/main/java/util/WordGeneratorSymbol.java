/*
 * Immutable record of one transition: the string written when leaving before_state, the state
 * reached afterwards and a flag, all fixed by the constructor and read through getters.
 */
package util;

public class WordGeneratorSymbol
{
	final private int    before_state;
	final private String letter;
	final private int    after_state;
	final private boolean    finish;
	
	public WordGeneratorSymbol(int befst, String let, int afst, boolean fin)
	{
		before_state = befst;
		letter = let;
		after_state = afst;
		finish = fin;
	}
	
	public int getBeforeState()
	{
		return before_state;
	}
	
	public String getLetter()
	{
		return letter;
	}
	
	public int getAfterState()
	{
		return after_state;
	}
	
	public boolean isFinish()
	{
		return finish;
	}
}
