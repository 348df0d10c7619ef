/*
 * Immutable, package-private record of one message: a table name, an error flag and a result text,
 * all set once in the constructor.
 */
package util;

class MessageItem {

    private final String tableData;
    private final boolean errorData;
    private final String resultData;

    MessageItem(String table, boolean error, String result) {
        tableData = table;
        errorData = error;
        resultData = result;
    }

    public String getTable() {
        return tableData;
    }

    public String getResult() {
        return resultData;
    }

    public boolean isError() {
        return errorData;
    }
}
