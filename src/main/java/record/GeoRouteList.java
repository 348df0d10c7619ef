/*
 * Gathers route records with a success flag and a counting semaphore, so a result can be filled by
 * one thread while another waits in wait_done; it works like the place list but also exposes the
 * semaphore's count.
 */
package record;

import java.util.ArrayList;
import java.util.List;

import util.Semaphore;

public class GeoRouteList {

    /**
     * Starts with one increment already applied; success starts false, so isError reports true
     * until setSuccess(true) is called.
     */
    private final Semaphore semaphore = new Semaphore().increment();
    private boolean success = false;
    private final List<GeoRouteRecord> list = new ArrayList<>();

    public GeoRouteList add(GeoRouteRecord rec) {
        list.add(rec);
        return this;
    }

    public GeoRouteRecord get(int index) {
        return list.get(index);
    }

    public int count() {
        return list.size();
    }

    public boolean noError() {
        return success;
    }

    public boolean isError() {
        return !success;
    }

    public GeoRouteList setSuccess(boolean result) {
        success = result;
        return this;
    }

    public int semaphore_count() {
        return semaphore.getCount();
    }

    public GeoRouteList increment() {
        semaphore.increment();
        return this;
    }

    public GeoRouteList decrement() {
        semaphore.decrement();
        return this;
    }

    public GeoRouteList wait_done() {
        semaphore.waitfor_bottom();
        return this;
    }
}
