/*
 * Collects geocoded place records into a list and carries a success flag plus a counting
 * semaphore, so one thread can fill the list while another blocks in wait_done until the
 * semaphore, driven by increment and decrement, lets it through.
 */
package record;

import java.util.ArrayList;
import java.util.List;

import util.Semaphore;

public class GeoLocationList {

    /**
     * Created with one increment already applied, before any caller calls increment.
     */
    private final Semaphore semaphore = new Semaphore().increment();
    private boolean success = false;
    private final List<GeoLocationRecord> list = new ArrayList<>();

    public GeoLocationList add(GeoLocationRecord rec) {
        list.add(rec);
        return this;
    }

    public GeoLocationRecord get(int index) {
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

    public GeoLocationList setSuccess(boolean result) {
        this.success = result;
        return this;
    }

    public GeoLocationList increment() {
        semaphore.increment();
        return this;
    }

    public GeoLocationList decrement() {
        semaphore.decrement();
        return this;
    }

    public GeoLocationList wait_done() {
        semaphore.waitfor_bottom();
        return this;
    }
}
