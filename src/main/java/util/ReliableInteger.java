/*
 * Tracks an integer error code where result_noerror (0) means success; any other value, negatives
 * included, counts as an error.
 */
package util;

public class ReliableInteger implements ReliableIntegerInterface {

    public final static int result_noerror = 0;
    private int error;

    public ReliableInteger() {
        error = result_noerror;
    }

    @Override
    public boolean getError() {
        return error != result_noerror;
    }

    @Override
    public boolean noError() {
        return error == result_noerror;
    }

    @Override
    public int getErrorCode() {
        return error;
    }

    @Override
    public void setErrorCode(final int error) {
        this.error = error;
    }

}
