package util;

import java.util.ArrayList;

/**
 * Ordered log of results; getters index it directly and throw on an index out of range.
 */
public class MessageVector {

    private final ArrayList<MessageItem> messageVector;

    public MessageVector() {
        messageVector = new ArrayList<MessageItem>();
    }

    /**
     * Add MessageItem to messageVector.
     *
     * @param table 
     * @param error 
     * @param result 
     *
     * @return boolean
     */
    public boolean setMessage(final String table, final boolean error, final String result) {
        MessageItem msg = new MessageItem(table, error, result);
        messageVector.add(msg);
        // Always true.
        return true;
    }

    /**
     * Count message already add to messageVector.
     *
     * @return int
     */
    public int count() {
        return messageVector.size();
    }

    /**
     * Get item.
     *
     * @param index 
     *
     * @return String
     */
    public String getTable(final int index) {
        MessageItem msg = messageVector.get(index);
        return msg.getTable();
    }

    /**
     * Get item.
     *
     * @param index 
     *
     * @return boolean
     */
    public boolean getError(final int index) {
        MessageItem msg = messageVector.get(index);
        return msg.isError();
    }

    /**
     * Get item.
     *
     * @param index 
     *
     * @return String
     */
    public String getResult(final int index) {
        MessageItem msg = messageVector.get(index);
        return msg.getResult();
    }
}
