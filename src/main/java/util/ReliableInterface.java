package util;

/**
 * Standard interface for reliable classes. It manages error messages and
 * provides the basic functions to avoid the coding catch sequence.
 */
public interface ReliableInterface {

	/**
	 * @return true if the object is not reliable.
	 */
	public abstract boolean getError();

	/**
	 * @return return a descriptive error message. This message is an empty
	 * string and the method getError returns false, if no error has occurred.
	 */
	public abstract String getErrorString();

	/**
	 * @return true if the object was created successfully.
	 */
	public abstract boolean noError();

	/**
	 * Sets the class error message.
	 *
	 * @param errstr error message to store.
	 */
	public abstract void setError(String errstr);

	/**
	 * Clears the errors sets the error message to empty.
	 */
	public abstract void clearError();

}
