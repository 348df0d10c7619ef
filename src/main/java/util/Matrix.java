package util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Table of rows whose cells hold either a String or a byte array; cells are appended to the last
 * row until line() starts a new one.
 */
public class Matrix implements ReliableInterface {

    private List<List<Object>> vec;
    private boolean newline;
    private String errStr;

    public Matrix() {
        vec = new ArrayList<List<Object>>();
        newline = true;
        errStr = "";
    }

    /**
     * Return total lines.
     *
     * @return int
     */
    public int count() {
        return vec.size();
    }

    /**
     * Return total columns of a some line.
     *
     * @param row 
     *
     * @return int
     */
    public int fieldCount(final int row) {
        if (row < count()) {
            return vec.get(row).size();
        }
        return 0;
    }

    /**
     * Get text in the row row and fieldcolumn.
     *
     * @param row 
     * @param field 
     *
     * @return String
     */
    public String get(final int row, final int field) {
        if (row < vec.size()) {
            // Cells stored as bytes are read back as Latin text; a missing row, cell or null cell
            // gives "".
            ArrayList<Object> line = (ArrayList) vec.get(row);
            if (field < line.size()) {
                Object obj = line.get(field);
                if (obj != null) {
                    if (obj instanceof String) {
                        return (String) obj;
                    } else {
                        return StringTool.fromLatin((byte[]) obj);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Return an array fieldcontents of the column field.
     *
     * @param field 
     *
     * @return String[]
     */
    public String[] get(final int field) {
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < count(); i++) {
            set.add(get(i, field));
        }
        String[] result = new String[set.size()];
        Iterator<String> iter = set.iterator();
        int i = 0;
        while (iter.hasNext()) {
            result[i] = iter.next();
            i++;
        }
        return result;
    }

    /**
     * Get byte array in the row row and field column.
     *
     * @param row 
     * @param field 
     *
     * @return byte[]
     */
    public byte[] getBin(final int row, final int field) {
        if ((row < count()) && (field < fieldCount(row))) {
            Object obj = ((ArrayList) vec.get(row)).get(field);
            if (obj instanceof String) {
                // String cells are encoded with the platform charset.
                return ((String) obj).getBytes();
            } else {
                return (byte[]) obj;
            }
        }
        return new byte[0];
    }

    /**
     * Rrturn 0 if fail converting fieldcontents from line
     * row from column.
    *
     * @param row 
     * @param field 
     *
     * @return int
     */
    public int getInt(final int row, final int field) {
        return getInt(row, field, 0);
    }

    /**
     * Rrturn def if fail converting fieldcontents from
     * line row from column.
    *
     * @param row 
     * @param field 
     * @param def 
     *
     * @return int
     */
    public int getInt(final int row, final int field, final int def) {
        int ret;
        String s = get(row, field);
        // Empty or unparsable text, including out-of-range values, gives def.
        if (s.length() != 0) {
            try {
                ret = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                ret = def;
            }
        } else {
            ret = def;
        }
        return ret;
    }

    /**
     * Rrturn 0 if fail converting fieldcontents from column.
     *
     * @param field 
     *
     * @return int[]
     */
    public int[] getInt(final int field) {
        // Failed cells all collapse into a single 0 (or def) entry in the sorted set.
        Set<Integer> set = new TreeSet<Integer>();
        for (int i = 0; i < count(); i++) {
            set.add(getInt(i, field));
        }
        int[] result = new int[set.size()];
        Iterator<Integer> iter = set.iterator();
        int i = 0;
        while (iter.hasNext()) {
            result[i] = iter.next();
            i++;
        }
        return result;
    }

    /**
     * Rrturn 0 if fail converting fieldcontents from line row.
     *
     * @param row 
     * @param field 
     *
     * @return double
     */
    public double getDouble(final int row, final int field) {
        return getDouble(row, field, 0);
    }

    /**
     * Rrturn def if fail converting fieldcontents from line row.
     *
     * @param row 
     * @param field 
     * @param def 
     *
     * @return double
     */
    public double getDouble(final int row, final int field, final double def) {
        double ret = def;
        String s = get(row, field);
        if (s.length() != 0) {
            try {
                ret = Double.parseDouble(s);
            } catch (NumberFormatException e) {
                ret = def;
            }
        }
        return ret;
    }

    /**
     * Get field value from row.
     *
     * @param row 
     * @param field 
     *
     * @return GregorianDate
     */
    public GregorianDate getDate(final int row, final int field) {
        return getDate(row, field, 1);
    }

    /**
     * Get date value from row line and field column.
     *
     * @param row 
     * @param field 
     * @param format 
     *
     * @return GregorianDate
     */
    public GregorianDate getDate(final int row, final int field, final int format) {
        return new GregorianDate(format, get(row, field));
    }

    /**
     * Get field double collection.
     *
     * @param field 
     *
     * @return double[]
     */
    public double[] getDouble(final int field) {
        TreeSet<Double> set = new TreeSet<Double>();
        for (int i = 0; i < count(); i++) {
            set.add(getDouble(i, field));
        }
        double[] result = new double[set.size()];
        Iterator<Double> iter = set.iterator();
        int i = 0;
        while (iter.hasNext()) {
            result[i] = iter.next();
            i++;
        }
        return result;
    }

    /**
     * Add a text field to the current line.
     *
     * @param text 
     */
    public void add(final String text) {
        // The first add after construction or line() opens a new row; line() alone adds no empty
        // row.
        if (newline) {
            vec.add(new ArrayList<Object>());
            newline = false;
        }
        List<Object> veclin = vec.get(vec.size() - 1);
        veclin.add(text);
    }

    /**
     * Add a binary field to the current line.
     *
     * @param binfield 
     */
    public void add(final byte[] binfield) {
        if (newline) {
            vec.add(new ArrayList<Object>());
            newline = false;
        }
        List<Object> veclin = vec.get(vec.size() - 1);
        veclin.add(binfield);
    }

    public void line() {
        newline = true;
    }

    @Override
    public void clearError() {
        setError("");
    }

    @Override
    public void setError(String e) {
        if (e == null) {
            e = "";
        }
        errStr = e;
        // Setting any non-empty error discards all rows, so data and error are never held
        // together.
        if (e.length() > 0) {
            vec = new ArrayList<List<Object>>();
            newline = true;
        }
    }

    @Override
    public String getErrorString() {
        return errStr;
    }

    @Override
    public boolean noError() {
        return errStr.length() == 0;
    }

    @Override
    public boolean getError() {
        return errStr.length() > 0;
    }

}
