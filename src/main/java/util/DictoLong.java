/*
 * Wraps one long as a single-cell value, answering the typed getters only at row 0, column 0 and
 * giving null, 0 or 0.0 elsewhere; it has no labels or children.
 */
package util;

public class DictoLong extends Dicto {
    private final Long data;

    public DictoLong(long set) {
        data = set;
    }
    
    @Override
    public int count() {
        return 1;
    }
    
    @Override
    public int width() {
        return 1;
    }
    
    @Override
    public boolean isValue() {
        return true;
    }
    
    @Override
    public boolean isStructure() {
        return false;
    }
    
    @Override
    public int column(String label) {
        return -1;
    }
    
    @Override
    public String label(int column) {
        return "";
    }
    
    @Override
    public Dicto getDicto(int row, int column) {
        return null;
    }
    
    @Override
    public String getString(int row, int column) {
        if(row == 0 && column == 0) {
            return "" + data;
        }
        return null;
    }
    
    @Override
    public long getLong(int row, int column) {
        if(row == 0 && column == 0) {
            return data;
        }
        return 0;
    }
    
    @Override
    public int getInteger(int row, int column) {
        if(row == 0 && column == 0) {
            // Narrowing is allowed only strictly inside the int range, so both int limits
            // themselves and anything beyond them, e.g. 3000000000, come back as 0 rather than a
            // truncated value.
            if(data > Integer.MIN_VALUE && data < Integer.MAX_VALUE) {
                return data.intValue();
            }
        }
        return 0;
    }
    
    @Override
    public double getDouble(int row, int column) {
        if(row == 0 && column == 0) {
            return data.doubleValue();
        }
        return 0.0f;
    }
    
    @Override
    public byte[] getArray(int row, int column) {
        if(row == 0 && column == 0) {
            // Gives the bytes of the decimal text in the platform default charset, e.g. -7 gives
            // the bytes of "-7".
            return (""+data).getBytes();
        }
        return null;
    }
}
