/*
 * Keeps, under one id, a list of signal entries that each pair a collab signal with a page signal,
 * with at most one entry per collab signal. Adding an existing collab signal only replaces its
 * page signal, while adding a new one appends it and resets the closed flag. Readers walk the
 * entries by index from 0 to countSignal() - 1, and an index at or past the end gives null.
 */
package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Listen {

    private final String id;
    private final List<ListenItem> signArray;
    private boolean closed;

    public Listen(String id) {
        this.id = id;
        signArray = Collections.synchronizedList(new ArrayList<ListenItem>());
        closed = false;
    }

    /**
     * Linear search by collab signal; item.getCollabSignal() must not be null, because equals is
     * called on it.
     */
    public synchronized void addSignal(ListenItem item) {
        String current = item.getCollabSignal();
        for (int i = 0; i < signArray.size(); i++) {
            ListenItem arrayitem = signArray.get(i);
            if (current.equals(arrayitem.getCollabSignal())) {
                arrayitem.setPageSignal(item.getPageSignal());
                return;
            }
        }
        // Only a newly appended signal reopens the listener; an update to an existing entry leaves
        // closed unchanged.
        signArray.add(item);
        setClosed(false);
    }

    public synchronized int countSignal() {
        return signArray.size();
    }

    public synchronized String getCollabSignal(int index) {
        if (index < signArray.size()) {
            ListenItem arrayitem = signArray.get(index);
            return arrayitem.getCollabSignal();
        }
        return null;
    }

    public synchronized String getPageSignal(int index) {
        if (index < signArray.size()) {
            ListenItem arrayitem = signArray.get(index);
            return arrayitem.getPageSignal();
        }
        return null;
    }

    public synchronized void clearSignal() {
        signArray.clear();
    }

    public synchronized String getId() {
        return id;
    }

    /**
     * @return the closed
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * @param closed the closed to set
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

}
