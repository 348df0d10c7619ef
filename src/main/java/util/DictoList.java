/*
 * Holds an ordered row of child values with optional column labels, reported as one row whose
 * width is the number of children. addColumn and add fill two independent lists, so a label names
 * the child at the same insertion position, and column finds a label's index through a map. The
 * getters fetch the child with getDicto and read it only when it is a plain value, so a nested
 * structure yields null or 0 instead of its contents.
 */
package util;

import java.util.ArrayList;
import java.util.HashMap;

public class DictoList extends Dicto {
    /**
     * Maps a label to its column index; a repeated label is overwritten with its latest index
     * while header keeps both entries.
     */
    private final HashMap<String, Integer> map;
    private final ArrayList<String> header;
    private final ArrayList<Dicto> data;

    public DictoList() {
        map = new HashMap<>();
        header = new ArrayList<>();
        data = new ArrayList<>();
    }

    @Override
    public int count() {
        return 1;
    }

    @Override
    public int width() {
        return data.size();
    }

    @Override
    public boolean isValue() {
        return false;
    }

    @Override
    public boolean isStructure() {
        return true;
    }

    @Override
    public int column(String label) {
        // Null or empty labels skip the lookup and fall through to -1, as unknown labels do.
        if (label != null && label.length() > 0) {
            Object out = map.get(label);
            if (out != null) {
                return (int) out;
            }
        }
        return -1;
    }

    @Override
    public String label(int column) {
        // A label is returned only where both a label and a child were added; for example, three
        // labels but two children make label(2) return an empty string.
        if (column < 0 || column >= width() || column >= header.size()) {
            return "";
        }
        return header.get(column);
    }

    @Override
    public Dicto getDicto(int row, int column) {
        if (row == 0 && column >= 0 && column < width()) {
            return data.get(column);
        }
        return null;
    }

    @Override
    public String getString(int row, int column) {
        Dicto check = getDicto(row, column);
        if (check != null && check.isValue()) {
            return check.getString(0, 0);
        }
        return null;
    }

    @Override
    public long getLong(int row, int column) {
        Dicto check = getDicto(row, column);
        if (check != null && check.isValue()) {
            return check.getLong(0, 0);
        }
        return 0;
    }

    @Override
    public int getInteger(int row, int column) {
        Dicto check = getDicto(row, column);
        if (check != null && check.isValue()) {
            return check.getInteger(0, 0);
        }
        return 0;
    }

    @Override
    public double getDouble(int row, int column) {
        Dicto check = getDicto(row, column);
        if (check != null && check.isValue()) {
            return check.getDouble(0, 0);
        }
        return 0.0f;
    }

    public DictoList addColumn(String label) {
        int i = header.size();
        map.put(label, i);
        header.add(i, label);
        return this;
    }

    public DictoList add(Dicto value) {
        int i = data.size();
        data.add(i, value);
        return this;
    }

    @Override
    public byte[] getArray(int row, int column) {
        Dicto check = getDicto(row, column);
        if (check != null && check.isValue()) {
            return check.getArray(0, 0);
        }
        return null;
    }
}
