/*
 * One row of mixed-type cells. Each add appends an ArrayItem tagged with the value's kind and
 * returns this, so calls can be chained. The getters convert a cell to the requested type
 * according to its kind, so a value stored as one type can be read as another.
 */
package util;

import java.util.ArrayList;

public class ArrayLine {

	private final ArrayList<ArrayItem> line = new ArrayList<>();

	/////////////////////////////////////////////////////////////

	public ArrayLine add(int value) {
		line.add(new ArrayItem(ArrayItem.kind_integer, Integer.valueOf(value))); // value --> Integer
		return this; // allow append
	}

	public ArrayLine add(double value) {
		line.add(new ArrayItem(ArrayItem.kind_double, Double.valueOf(value))); // value --> Double
		return this; // allow append
	}

	public ArrayLine add(String value) {
		// A null String is stored with kind_string, not kind_null.
		line.add(new ArrayItem(ArrayItem.kind_string, value));
		return this; // allow append
	}

	/////////////////////////////////////////////////////////////

	public int count() {
		return line.size();
	}

	////////////////////////////////////////////////////
	
	public int getInteger(int index) {

		// The index is not range-checked here, so a bad column makes ArrayList.get throw
		// IndexOutOfBoundsException.
		ArrayItem item = line.get(index);

		switch (item.getKind()) {
			case ArrayItem.kind_integer:
				return ((Integer)item.getObject()).intValue();
			case ArrayItem.kind_double:
				// The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
				return (int)(((Double)item.getObject()).doubleValue());
			case ArrayItem.kind_string:
				return StringTool.parseInt((String)item.getObject());
			default:
				// kind_null and unknown kinds read as 0.
				return 0;
		}
	}

	////////////////////////////////////////////////////
	
	public double getDouble(int index) {

		ArrayItem item = line.get(index);

		switch (item.getKind()) {
			case ArrayItem.kind_integer:
				return ((Integer)item.getObject()).intValue();
			case ArrayItem.kind_double:
				return ((Double)item.getObject()).doubleValue();
			case ArrayItem.kind_string:
				return StringTool.parseDouble((String)item.getObject());
			default:
				return 0;
		}
	}

	////////////////////////////////////////////////////
	
	public String getString(int index) {

		ArrayItem item = line.get(index);

		switch (item.getKind()) {
			case ArrayItem.kind_integer:
				return "" + ((Integer)item.getObject()).intValue();
			case ArrayItem.kind_double:
				// Uses Double's string form, so 3.0 becomes "3.0".
				return "" + ((Double)item.getObject()).doubleValue();
			case ArrayItem.kind_string:
				return (String)item.getObject();
			default:
				// kind_null and unknown kinds read as an empty string.
				return "";
		}
	}

	////////////////////////////////////////////////////
	
	public int getKind(int index) {

		ArrayItem item = line.get(index);

		return item.getKind();
	}
	
}
