/*
 * Holds the state of one app session: map camera and request position, search filters, current
 * selections, the user and device records, alerts, a key/value store and the Work objects running
 * on it. Each Session registers itself with a shared Global when constructed. Gate, broadcast,
 * notify and listen calls are forwarded to that Global. Work objects join through insert and leave
 * through remove, so releaseRequests can release whatever is still open before release removes the
 * session from Global. A small three-state field tracks geolocation, moving from unknown to down
 * or running.
 */
package base;

import android.BackPressedListener;
import android.content.pm.PackageInfo;
import android.net.Uri;

import br.com.zenviro.pitstop.GPSLocation;
import br.com.zenviro.pitstop.MapsActivity;
import br.com.zenviro.pitstop.ParkingMapFragment;
import br.com.zenviro.pitstop.StatusStage;
import br.com.zenviro.pitstop.ViewStack;

import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import notify.CNListen;

import record.CharacteristicsRecord;
import record.DeviceRecord;
import record.GeoRouteRecord;
import record.ParkingRecord;
import record.PinRecord;
import record.RequestingRecord;
import record.UserRecord;
import record.VehicleRecord;
import record.WirecardUserCCRecord;

import util.ContextLock;
import util.DataStore;
import util.GregorianDate;
import util.Listen;
import util.ListenItem;
import util.StringTool;

public class Session {

    /**
     * Values held by geopos_status; the shown methods never move it back to unknown, and once
     * running it stays running.
     */
    static final private int geopos_unknown_0 = 0;

    static final private int geopos_down_1 = 1;

    static final private int geopos_running_2 = 2;

    /**
     * Values for external_task, which starts at EXTERNAL_TASK_NO.
     */
    static public final int EXTERNAL_TASK_NO = 0;

    static public final int EXTERNAL_TASK_CAMERA = 1;

    /**
     * Static, so one StatusStage is shared by every Session in the process.
     */
    static public StatusStage status_stage = new StatusStage();

    /**
     * Filter settings; clear() leaves all of them untouched, so they survive a session reset.
     */
    public int filter_type = 0;

    public int filter_ensurance = -1;

    public int filter_roof = -1;

    public int filter_large = -1;

    public int filter_access = -1;

    public int filter_order = 1;

    public BackPressedListener backPressed = null;

    public VehicleRecord current_vehicle = null;

    public ParkingRecord current_parking = null;

    public WirecardUserCCRecord current_creditcard = null;

    /**
     * clear() replaces this list with a new empty one rather than emptying it, so references taken
     * earlier keep the old contents.
     */
    public List<PinRecord> pin_list = new ArrayList<PinRecord>();

    public List<CharacteristicsRecord> charList = new ArrayList<CharacteristicsRecord>();

    public RequestingRecord current_request;

    /**
     * Null until assigned, and clear() sets it back to null, so readers must check for null.
     */
    public List<ParkingRecord> parking_list;

    public ParkingMapFragment mapFrag = null;

    public ViewStack panel = new ViewStack();

    public PlacesClient placesClient;

    public Uri mLocationForPhotos;

    public GPSLocation gps;

    public final GeoRouteRecord map_route = new GeoRouteRecord();

    /**
     * NaN until a position is set; NaN compares unequal to everything, itself included, so test it
     * with Double.isNaN. clear() resets the request pair but not this map pair.
     */
    public double map_latitude = Double.NaN;

    public double map_longitude = Double.NaN;

    public double request_latitude = Double.NaN;

    public double request_longitude = Double.NaN;

    /**
     * Replaced by a new set in clear(), not emptied.
     */
    public Set<Integer> request_list = new HashSet<>();

    public float map_bearing = 0.0f;

    public float map_tilt = 0.0f;

    /**
     * Default zoom; clear() restores the same 15.0f.
     */
    public float map_zoom = 15.0f;

    public int index_park = 0;

    public int alertCount = 0;

    public int operation;

    public int current_view = -1;

    public int external_task = EXTERNAL_TASK_NO;

    public String current_token;

    private int geopos_status = 0;

    /**
     * Keyed by Listen.getId(); the synchronized wrapper serialises each single get, put or remove
     * call.
     */
    private final Map<String, Listen> listenArray = Collections.synchronizedMap(new HashMap<String, Listen>());

    public static final String context_attribute = "context";

    /**
     * An empty string means no error; getError and noError test only its length.
     */
    private String error = new String("");

    private int dateformat = 0;

    private final DataStore store = new DataStore();

    private final ContextLock locked = new ContextLock();

    /**
     * Fixed at creation, while last is refreshed by setLast, which every new Work calls.
     */
    private final GregorianDate start = new GregorianDate(new Date());

    private GregorianDate last = new GregorianDate(new Date());

    /**
     * Used as a stack by getAlert, which takes the newest entry first.
     */
    private final List<String> alertBuffer = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Works created on this session; Work adds itself here in its constructor and removes itself
     * in release().
     */
    private final Set<Work> requestSet = new HashSet<Work>();

    private final Global global;

    private final String id;

    /**
     * Cleared by close() so that a second close does not remove the session from Global again.
     */
    private boolean opened;

    private String remoteAddr = null;

    private UserRecord user;

    private DeviceRecord device = new DeviceRecord();

    private Object activity;

    /**
     * Adds itself to Global first, then defaults remoteAddr to "agent", draws the id from
     * StringTool.randomNumber(20) and marks the session open.
     */
    public Session(Global global) {
        this.global = global;
        global.addSession(this);
        setRemoteAddr("agent");

        id = StringTool.randomNumber(20);
        opened = true;
    }

    /**
     * Resets selections, the request position, pin and request collections, the map camera and the
     * alert counter. Filters, map_latitude and map_longitude, charList, the token, the user and
     * device records and the alert buffer are kept.
     */
    public void clear() {
        current_vehicle = null;
        current_parking = null;
        current_request = null;
        current_creditcard = null;
        pin_list = new ArrayList<>();
        parking_list = null;
        request_latitude = Double.NaN;
        request_longitude = Double.NaN;
        request_list = new HashSet<>();
        map_bearing = 0.0f;
        map_tilt = 0.0f;
        map_zoom = 15.0f;
        index_park = 0;
        alertCount = 0;
    }

    /**
     * Moves to down only from unknown, so a session that is already running keeps that state.
     */
    public void setGeoPosDown() {
        if (geopos_status == geopos_unknown_0) {
            geopos_status = geopos_down_1;
        }
    }

    /**
     * Any state becomes running.
     */
    public void setGeoPosRunning() {
        if (geopos_status != geopos_running_2) {
            geopos_status = geopos_running_2;
        }
    }

    public boolean isGeoPosUnknown() {
        return geopos_status == geopos_unknown_0;
    }

    public boolean isGeoPosDown() {
        return geopos_status == geopos_down_1;
    }

    public boolean isGeoPosRunning() {
        return geopos_status == geopos_running_2;
    }

    public Global getGlobal() {
        return global;
    }

    /**
     * Releases every open Work first, then removes the session from Global.
     */
    public void release() {
        releaseRequests();

        global.remove(this);
    }

    /**
     * Removes the session from Global only on the first call; later calls do nothing. Open Works
     * are not released here.
     */
    public void close() {
        if (opened) {
            opened = false;

            global.remove(this);
        }
    }

    /**
     * The stored activity must be a MapsActivity, otherwise the cast throws ClassCastException
     * before the lookup runs.
     */
    public String getVersion() {
        return getApplicationVersionName((MapsActivity) getActivity());
    }

    /**
     * Reads versionName for the activity's own package; any exception inside the try, a null
     * activity included, yields "".
     */
    private static String getApplicationVersionName(MapsActivity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception ignored) {
        }
        return "";
    }

    public String fromWeb(String text) {
        return global.fromWeb(text);
    }

    public String getID() {
        return id;
    }

    public void addGate(String label, String[] keys, String value) {
        global.addGate(label, keys, value);
    }

    public void clearGate(String key) {
        global.clearGate(key);
    }

    public String getGate(String label) {
        return global.getGate(label);
    }

    public int getGateInteger(String label) {
        return global.getGateInteger(label);
    }

    public void broadcastSignal(String signal) {
        global.broadcastSignal(signal);
    }

    /**
     * A listener with a new id is stored as given. For a known id the stored object stays in
     * place, but its signals are replaced by copies of the incoming ones. If the incoming listener
     * has no signals, the stored one is closed and dropped, so passing an empty listener
     * unregisters that id.
     */
    public void addListener(Listen listen) {
        Listen current = getListener(listen.getId());
        if (current == null) {
            listenArray.put(listen.getId(), listen);
        } else {
            current.clearSignal();
            for (int i = 0; i < listen.countSignal(); i++) {
                current.addSignal(new ListenItem(listen.getCollabSignal(i), listen.getPageSignal(i)));
            }
            if (current.countSignal() == 0) {
                current.setClosed(true);
                listenArray.remove(listen.getId());
            }
        }
    }

    public Listen getListener(String code) {
        return listenArray.get(code);
    }

    final public void setError(String error) {
        this.error = error;
    }

    final public boolean getError() {
        // True once a non-empty message is set; setError("") clears it again.
        return error.length() > 0;
    }

    final public boolean noError() {
        return error.length() == 0;
    }

    public String getErrorString() {
        return error;
    }

    public int getDateformat() {
        return dateformat;
    }

    public void setDateformat(int format) {
        this.dateformat = format;
    }

    public void setStore(String key, Object value) {
        store.set(key, value);
    }

    public Object getStore(String key) {
        return store.get(key);
    }

    /**
     * A missing key gives ""; a stored value that is not a String makes the cast throw
     * ClassCastException.
     */
    public String getStoreString(String key) {
        Object obj = store.get(key);
        if (obj == null) {
            obj = new String("");
        }
        return (String) obj;
    }

    public void removeStore(String key) {
        store.remove(key);
    }

    /**
     * Returns ContextLock's result; Work keeps it to decide whether it must unlock later.
     */
    public boolean lock(String lockstring) {
        return locked.lock(lockstring);
    }

    public void unlock(String lockstring) {
        locked.unlock(lockstring);
    }

    public String getLock() {
        return locked.getLock();
    }

    public GregorianDate getStart() {
        return start;
    }

    public void setLast() {
        last = new GregorianDate(new Date());
    }

    public GregorianDate getLast() {
        return last;
    }

    public void notify(Work request, String message, Map<String, String> param, boolean returned) {
        global.notify(request, message, param, returned);
    }

    public void listen(String message, String line, String group, CNListen routine, String label) {
        global.listen(message, line, group, routine, label);
    }

    public void release(String sign, CNListen routine) {
        global.release(sign, routine);
    }

    public void setAlert(String alert) {
        alertBuffer.add(alert);
    }

    public int countAlert() {
        return alertBuffer.size();
    }

    /**
     * Removes and returns the most recently added alert (last in, first out), or null when the
     * buffer is empty.
     */
    public String getAlert() {
        if (alertBuffer.size() > 0) {
            return alertBuffer.remove(countAlert() - 1);
        }
        return null;
    }

    public void insert(Work task) {
        requestSet.add(task);
    }

    public void remove(Work task) {
        requestSet.remove(task);
    }

    /**
     * Iterates over a copy because each Work.release() calls remove(this) on this session, and
     * removing from requestSet while iterating it directly would throw
     * ConcurrentModificationException.
     */
    public void releaseRequests() {
        Set<Work> temp = new HashSet<Work>();
        for (Work request : requestSet) {
            temp.add(request);
        }
        for (Work request : temp) {
            request.release();
        }
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    /**
     * Kept as a plain Object; getVersion later casts it to MapsActivity.
     */
    public void setActivity(Object context) {
        this.activity = context;
    }

    public Object getActivity() {
        return activity;
    }

    public void setUserRecord(UserRecord user) {
        this.user = user;
    }

    public UserRecord getUserRecord() {
        return user;
    }

    public void setDeviceRecord(DeviceRecord device) {
        this.device = device;
    }

    public DeviceRecord getDeviceRecord() {
        return device;
    }
}
