/*
 * Forwards every query to a held value that can be set or replaced later with set, so callers can
 * keep one reference while its content changes. Until a value is set, each query returns an empty
 * default: 0 for count and width, false for isValue and isStructure, -1 for column, null for label
 * and for the object, string and array getters, 0 for the integer getters and NaN for getDouble.
 */
package util;

public class DictoObject extends Dicto {
    /**
     * Stays null until set is called; every method checks it before forwarding.
     */
    private Dicto data;
    
    public DictoObject() {
    }
    
    public void set(Dicto set) {
        data = set;
    }
    
    @Override
    public int count() {
        if(data != null) {
            return data.count();
        }
        return 0;
    }
    
    @Override
    public int width() {
        if(data != null) {
            return data.width();
        }
        return 0;
    }
    
    @Override
    public boolean isValue() {
        if(data != null) {
            return data.isValue();
        }
        return false;
    }
    
    @Override
    public boolean isStructure() {
        if(data != null) {
            return data.isStructure();
        }
        return false;
    }
    
    @Override
    public int column(String label) {
        if(data != null) {
            return data.column(label);
        }
        return -1;
    }
    
    @Override
    public String label(int column) {
        if(data != null) {
            return data.label(column);
        }
        // Unlike the value types, which give an empty string, an unset wrapper gives null here.
        return null;
    }
    
    @Override
    public Dicto getDicto(int row, int column) {
        if(data != null) {
            return data.getDicto(row, column);
        }
        return null;
    }
    
    @Override
    public String getString(int row, int column) {
        if(data != null) {
            return data.getString(row, column);
        }
        return null;
    }
    
    @Override
    public long getLong(int row, int column) {
        if(data != null) {
            return data.getLong(row, column);
        }
        return 0;
    }
    
    @Override
    public int getInteger(int row, int column) {
        if(data != null) {
            return data.getInteger(row, column);
        }
        return 0;
    }
    
    @Override
    public double getDouble(int row, int column) {
        if(data != null) {
            return data.getDouble(row, column);
        }
        // Returning NaN rather than 0.0 lets a caller tell an unset wrapper from a stored zero
        // with Double.isNaN.
        return Double.NaN;
    }
    
    @Override
    public byte[] getArray(int row, int column) {
        if(data != null) {
            return data.getArray(row, column);
        }
        return null;
    }
}
