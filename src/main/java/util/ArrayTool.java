/*
 * Builds a table of ArrayLine rows one cell at a time. add appends to the current row, opening a
 * new row first when next is set, and line() closes the row. The getters check the row index and
 * return 0, 0.0 or "" when it is out of range; column indices go unchecked to ArrayLine. The
 * static helpers copy sets into primitive arrays, and the sort helpers sort through a TreeSet,
 * which also drops duplicates.
 */
package util;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class ArrayTool {

	private final ArrayList<ArrayLine> array = new ArrayList<>();
	
	/**
	 * True means the next add opens a new row. It starts true, so the first add creates row 0.
	 */
	private boolean next = true;

	public ArrayTool() {
	}

	////////////////////////////////////////////////////
	
	private ArrayLine prepare() {

		if (next) {
			array.add(new ArrayLine());
			next = false;
		}

		return array.get(array.size() - 1);
	}

	////////////////////////////////////////////////////
	
	public void add(int value) {
		prepare().add(value);
	}

	public void add(double value) {
		prepare().add(value);
	}

	public void add(String value) {
		prepare().add(value);
	}

	/**
	 * A line() with no add since the previous one appends an empty row. Otherwise it only closes
	 * the current row. For example, add(1), line(), line(), add(2) produces the rows [1], [], [2].
	 */
	public void line() {
		if (next)
			array.add(new ArrayLine());
		else
			next = true;
	}

	/////////////////////////////////////////////////////////////

	public int count() {
		return array.size();
	}

	public int columnCount(int line) {
		
		if (line >= 0 && line < array.size())
			return array.get(line).count();
		else
			return 0;
	}

	////////////////////////////////////////////////////
	
	public int getInteger(int line, int column) {

		if (line >= 0 && line < array.size())
			return array.get(line).getInteger(column);
		else
			return 0;
	}

	/**
	 * Reads one column across every row. A row shorter than the column makes ArrayLine throw.
	 */
	public int[] getInteger(int column) {

		int max = count();
		int [] result = new int[max];

		for (int i = 0; i < max; i++) {
			result[i] = getInteger(i, column);
		}

		return result;
	}

	////////////////////////////////////////////////////
	
	public double getDouble(int line, int column) {

		if (line >= 0 && line < array.size())
			return array.get(line).getDouble(column);
		else
			return 0.0;
	}

	public double[] getDouble(int column) {

		int max = count();
		double [] result = new double[max];

		for (int i = 0; i < max; i++) {
			result[i] = getDouble(i, column);
		}

		return result;
	}

	////////////////////////////////////////////////////
	
	public String getString(int line, int column) {

		if (line >= 0 && line < array.size())
			return array.get(line).getString(column);
		else
			return "";
	}

	public String[] getString(int column) {

		int max = count();
		String [] result = new String[max];

		for (int i = 0; i < max; i++) {
			result[i] = getString(i, column);
		}

		return result;
	}

	/////////////////////////////////////////////////////////////

	public static String[] arrayString(Set<String> set) {

		// The element order follows the set's iteration order.
		String[] result = new String[set.size()];
		int index = 0;

		for (String s : set) {
			result[index ++] = s;
		}

		return result;
	}

	public static int[] arrayInteger(Set<Integer> set) {

		int[] result = new int[set.size()];
		int index = 0;

		for (int s : set) {
			result[index ++] = s;
		}

		return result;
	}

	public static double[] arrayDouble(Set<Double> set) {

		double[] result = new double[set.size()];
		int index = 0;

		for (double s : set) {
			result[index ++] = s;
		}

		return result;
	}

	/////////////////////////////////////////////////////////////

	public static String[] sortString(String[] a) {

		// TreeSet sorts in ascending order and removes duplicates, so the result can be shorter
		// than the input: {3,1,3} gives {1,3}.
		Set<String> s = new TreeSet<>();

		for (String i : a)
			s.add(i);

		return arrayString(s);
	}

	public static int[] sortInteger(int[] a) {

		Set<Integer> s = new TreeSet<>();

		for (int i : a)
			s.add(i);

		return arrayInteger(s);
	}

	public static double[] sortDouble(double[] a) {

		// Double's natural ordering puts NaN last and -0.0 before 0.0.
		Set<Double> s = new TreeSet<>();

		for (double i : a)
			s.add(i);

		return arrayDouble(s);
	}
}
