/*
 * Immutable cell pairing a kind code with the boxed value it describes; ArrayLine picks its cast
 * from the kind.
 */
package util;

public class ArrayItem {

	/**
	 * No add method in ArrayLine produces this kind; its getters reach it only through their
	 * default branches.
	 */
	public final static int kind_null = 0;
	public final static int kind_integer = 1;
	public final static int kind_double = 2;
	public final static int kind_string = 3;

	////////////////////////////////////////////////////
	
	private final int kind;
	private final Object object;

	////////////////////////////////////////////////////
	
	public ArrayItem(int kind, Object object) {
		this.kind = kind;
		this.object = object;
	}

	////////////////////////////////////////////////////
	
	public int getKind() {
		return kind;
	}

	public Object getObject() {
		return object;
	}

}
