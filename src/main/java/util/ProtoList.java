/*
 * Pool of idle request sockets keyed by address, holding at most one per key. get removes the
 * socket it returns, so the caller owns it until it puts it back with set. set closes any socket
 * already stored under that key.
 */
package util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProtoList {

    private final Map<String, ProtoRequestSocket> map;

    public ProtoList() {
        map = new HashMap<String, ProtoRequestSocket>();
    }

    public synchronized ProtoRequestSocket get(String address) {
        return map.remove(address);
    }

    public synchronized void set(String address, ProtoRequestSocket socket) {
        ProtoRequestSocket old = get(address);
        if (old != null) {
            old.close();
        }
        map.put(address, socket);
    }

    /**
     * Closes every pooled socket but leaves the entries in the map.
     */
    public synchronized void close() {
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            ProtoRequestSocket old = map.get(key);
            old.close();
        }
    }
}
