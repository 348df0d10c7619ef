/*
 * Synchronized list of RequestingRecord entries kept unique by tokentransaction. Entries can be
 * looked up or removed by position or by token. Searches are linear, comparing the given token
 * against each stored token with equals.
 */
package base;

import java.util.ArrayList;
import java.util.List;

import record.RequestingRecord;

public class RequestList {
    private List<RequestingRecord> list = new ArrayList<RequestingRecord>();
    /**
     * Ignores a null record or one with a null token. If the token is already present, the
     * existing entry is kept, so the first record added for a token wins.
     */
    public synchronized void add(RequestingRecord record) {
        if (record!=null && record.tokentransaction != null) {
            for (int index=0; index<list.size(); index++) {
                RequestingRecord temp = list.get(index);
                if (temp.tokentransaction.equals(record.tokentransaction)) {
                    ; // jah existe.
                    return;
                }
            }
            list.add(record);
        }
    }
    public synchronized int size() {
        return list.size();
    }
    public synchronized RequestingRecord get(int index) {
        return list.get(index);
    }
    /**
     * A null record throws NullPointerException, while a record with a null token gives null.
     */
    public synchronized RequestingRecord get(RequestingRecord record) {
        return get(record.tokentransaction);
    }
    public synchronized RequestingRecord get(String tokenTransaction) {
        if (tokenTransaction!=null) {
            for (int index=0; index<list.size(); index++) {
                RequestingRecord temp = list.get(index);
                if (temp.tokentransaction.equals(tokenTransaction)) {
                    return list.get(index);
                }
            }
        }
        return null;
    }
    /**
     * The index form throws for an out-of-range index, whereas the token forms return null when
     * nothing matches.
     */
    public synchronized RequestingRecord remove(int index) {
        return list.remove(index);
    }
    synchronized public RequestingRecord remove(RequestingRecord record) {
        return remove(record.tokentransaction);
    }
    /**
     * Removes the first match only. Because add rejects duplicate tokens, there is at most one
     * match.
     */
    synchronized public RequestingRecord remove(String tokenTransaction) {
        if (tokenTransaction!=null) {
            for (int index = 0; index < list.size(); index++) {
                RequestingRecord temp = list.get(index);
                if (temp.tokentransaction.equals(tokenTransaction)) {
                    return list.remove(index);
                }
            }
        }
        return null;
    }
}
