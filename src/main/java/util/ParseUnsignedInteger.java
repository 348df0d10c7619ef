/*
 * Scans a string from an offset for the next run of decimal digits and reads it as an int. The
 * offset is left just past the digits, so repeated parse() calls walk through successive numbers.
 * status() tells whether any digit was read.
 */
package util;

public class ParseUnsignedInteger {

    private int number;
    private boolean status;
    String string;
    private int offset;

    public ParseUnsignedInteger(String string) {
        this.string = string;
        this.offset = 0;
    }

    public ParseUnsignedInteger(String string, int offset) {
        this.string = string;
        this.offset = offset;
    }

    public ParseUnsignedInteger parse() {
        number = 0;
        status = false;
        do { // jumps non numeric characters to the number
            if (offset < string.length()) {
                char c = string.charAt(offset);
                if ((c >= '0') && (c <= '9')) {
                    break;
                }
                offset++;
            } else {
                // With no digit left, offset ends at the string length, number stays 0 and status
                // stays false.
                break;
            }
        } while (true);
        // Example: "ab12,7" parsed from offset 0 skips to offset 2, reads 12 and stops at offset
        // 4; a second parse reads 7 and ends at offset 6.
        if (offset < string.length()) {
            do {
                char c = string.charAt(offset);
                if ((c < '0') || (c > '9')) {
                    break;
                }
                number = (number * 10) + (c - 48);
                offset++;
                status = true;
            } while (offset < string.length());
        }
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public int getNumber() {
        return number;
    }

    public boolean status() {
        return status;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
