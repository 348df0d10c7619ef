/*
 * Process-wide singleton that owns shared services and passes calls through to them. Those
 * services are the open Session list, a DataStore key/value store, a BroadcastBuffer of signals, a
 * CNCenter for notify and listen, a GateBuffer cache and an InstallAutomaticRule. create builds
 * the instance once and runs init. init makes a Session bound to this instance, installs the gate
 * buffer's periodic rule and starts the automatic rule. close shuts both rules down and then
 * closes every listed session.
 */
package base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import notify.CNCenter;
import notify.CNListen;

import rule.base.InstallAutomaticRule;

import util.BroadcastBuffer;
import util.DataStore;
import util.WebTextConverter;

public class Global {
    private static Global global = null;
    private WebTextConverter web = new WebTextConverter();
    /**
     * Holds sessions in the order they were added; the index-based methods below read and remove
     * through it.
     */
    private final List<Session> sessionArray = Collections.synchronizedList(new ArrayList<Session>());
    private DataStore store = new DataStore();
    private final BroadcastBuffer signalBuffer = new BroadcastBuffer();
    private final CNCenter collabCenter = new CNCenter();
    private final GateBuffer gateBuffer = new GateBuffer();
    private InstallAutomaticRule AutomaticRule;

    private Global() {
    }

    private void init() {
        Session session = new Session(this);
        gateBuffer.install(session);
        AutomaticRule = new InstallAutomaticRule(session);
    }
    /**
     * Later calls return the first instance, and init runs only on that first creation.
     */
    public static Global create() {
        if (global==null) {
            global = new Global();
            global.init();
        }
        return global;
    }
    /**
     * Sessions are copied into a local list before any is closed, so the closing loop does not
     * depend on sessionArray staying unchanged.
     */
    public void close() {
        this.AutomaticRule.shutdown();
        this.gateBuffer.shutdown(null);
        List<Session> cntlist = new ArrayList<Session>();
        for (int i=0; i<this.countSession(); i++) {
            cntlist.add(this.getSession(i));
        }
        Iterator<Session> iter = cntlist.iterator();
        while (iter.hasNext()) {
            Session sesion = iter.next();
            sesion.close();
        }
    }
    public String fromWeb(String text) {
        return web.fromWeb(text);
    }
    public void broadcastSignal(String signal) {
        signalBuffer.broadcastSignal(signal);
    }
    public long baseSignal() {
        return signalBuffer.baseSignal();
    }
    public long currentSignal() {
        return signalBuffer.currentSignal();
    }
    public int countSignal() {
        return signalBuffer.countSignal();
    }
    public String getSignal(long index) {
        return signalBuffer.getSignal(index);
    }
    public void addSession(Session session) {
        this.sessionArray.add(session);
    }
    /**
     * Matches by identity (==), not equals, and removes only the first match. An unknown session
     * leaves the list unchanged.
     */
    public void remove(Session session) {
        int i = 0;
        while (i< countSession()) {
            Session one = getSession(i);
            if (one == session) {
                removeSession(i);
                break;
            } else {
                i += 1;
            }
        }
    }
    /**
     * A bad index throws IndexOutOfBoundsException from getSession before the list is changed.
     */
    public void removeSession(int index) {
        Session session = getSession(index);
        sessionArray.remove(index);
    }
    public Session getSession(int index) {
        return this.sessionArray.get(index);
    }
    public int countSession() {
        return sessionArray.size();
    }
    public void addGate(String label, String[] keys, String value) {
        gateBuffer.add(label, keys, value);
    }
    /**
     * Returns an empty string, never null, for a missing label, as GateBuffer.get does.
     */
    public String getGate(String code) {
        return gateBuffer.get(code);
    }
    public int getGateInteger(String label) {
        return gateBuffer.getInteger(label);
    }
    public double getGateDouble(String label) {
        return gateBuffer.getDouble(label);
    }
    public void clearGate(String code) {
        gateBuffer.clear(code);
    }
    public void clearGate() {
        gateBuffer.clear();
    }
    public int countGate() {
        return gateBuffer.count();
    }


    static public final String servlet_context_attribute = "global";

    public void setStoreObject(String key, Object value) {
       store.set(key, value);
    }
    public Object getStoreObject(String key) {
        return store.get(key);
    }
    public void setStore(String key, String value) {
        store.set(key, value);
    }
    /**
     * Casts to String, so a non-String object stored with setStoreObject under the same key throws
     * ClassCastException here.
     */
    public String getStore(String key) {
        return (String) store.get(key);
    }
    public boolean existStore(String key) {
        return store.exist(key);
    }
    public void removeStore(String key) {
        store.remove(key);
    }
    /**
     * Replaces the store with a new DataStore rather than emptying the existing one.
     */
    public void clearStore() {
        store = new DataStore();
    }
    public int countStore() {
        return store.count();
    }
    /**
     * Forwards to CNCenter, passing the debug flag through unchanged.
     */
    public void notify(Work request, String sign, Map<String,String> param, boolean debug) {
        collabCenter.notify(request, sign, param, debug);
    }
    public void listen(String message, String line, String group, CNListen routine, String label) {
        collabCenter.listen(message, line, group, routine, label);
    }

    public void release(String message, CNListen routine) {
        collabCenter.release(message, routine);
    }
}
