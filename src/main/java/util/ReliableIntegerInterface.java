package util;

/**
 * Status contract based on an integer code rather than a message; getError and noError always give
 * opposite answers.
 */
public interface ReliableIntegerInterface {

    /**
     * Get error status: true if client is in error,
     * false otherwise.
     *
     * @return boolean
     */
    public boolean getError();

    /**
     * Get error status: true if there is no error,
     * false otherwise.
     *
     * @return boolean
     */
    public boolean noError();

    /**
     * Get the numeric value of the error.
     *
     * @return int
     */
    public int getErrorCode();

    /**
     * Set the numeric value of the error.
     *
     * @param error 
     */
    public void setErrorCode(final int error);

}
