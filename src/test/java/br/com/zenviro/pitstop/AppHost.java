package br.com.zenviro.pitstop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import base.Preferences;

import backend.Backend;

/**
 * The device around the app, for the start command and the tests: starts the replacement backend
 * on a free localhost port and points the app's settings at it, grants the permissions, gives GPS
 * fixes, starts MapsActivity as Android would, and taps, types and swipes on its screens.
 */
public class AppHost {

    /** Where the device is: Avenida Paulista, São Paulo. */
    public static final double LAT = -23.5614;
    public static final double LON = -46.6559;

    /**
     * Started once when this class loads and shared by every test in the JVM, before any start()
     * can read the URLs set below.
     */
    public static final Backend backend = startBackend();

    private static Backend startBackend() {
        // Port 0 lets the system pick a free port; getPort returns the one actually bound.
        Backend server = Backend.start(0);
        String base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("server.url", base + "/webservice");
        System.setProperty("google.url", base);
        return server;
    }

    public ActivityController<MapsActivity> controller;
    public MapsActivity activity;

    /** Starts the app as a later start does, after the first-run tutorial was seen once. */
    public MapsActivity startAgain() {
        // The "push" key set to "seen" marks the first-run tutorial as already shown.
        Preferences.set(RuntimeEnvironment.getApplication(), "push", "seen");
        return start();
    }

    /** Starts the app: permissions granted, one GPS fix, MapsActivity created, started, resumed. */
    public MapsActivity start() {
        if (MapsActivity.session != null) {
            // the app of an earlier run is gone: its screens take no late answers any more
            MapsActivity.session.panel.inactivate();
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // A camera feature plus an activity that answers ACTION_IMAGE_CAPTURE with the DEFAULT
        // category, which implicit intents need in order to resolve, so the app finds a camera app
        // to start.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("host.camera", "host.camera.Camera");
        shadowOf(pm).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, capture);
        // each test is a new device with its own files folder: the FileProvider forgets the last one's
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the simulated fixes below would reach no listener.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // setup() runs create, start, resume and makes the window visible, so location listeners
        // added there receive the fix sent next.
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        activity = controller.get();
        fix(LAT, LON);
        idle();
        return activity;
    }

    private double fixLat = LAT, fixLon = LON;

    /** A GPS fix at the given place. */
    public void fix(double lat, double lon) {
        // Remembered so that waitScreen repeats this place rather than the default one.
        fixLat = lat;
        fixLon = lon;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Accuracy, wall time and elapsed-realtime time are filled in, as on a real GPS fix.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
    }

    /** Stops the activity as Android does when the app leaves the screen. */
    public void stop() {
        // destroy too, so the next start() builds a fresh activity.
        controller.pause().stop().destroy();
        idle();
    }

    public static void idle() {
        // Runs only the main-looper tasks due now; work on background threads is not awaited,
        // which is why waitFor loops.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests finish meanwhile). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 15 s wall-clock limit. The 10 ms sleep lets background threads finish and post their
        // results to the looper.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    /** The layout name of the screen on show, e.g. "i02a_login". */
    public String screen() {
        int view = MapsActivity.session.current_view;
        // -1 means no screen has been shown yet, given as "".
        return view == -1 ? "" : activity.getResources().getResourceEntryName(view);
    }

    /** Waits for the screen; meanwhile the GPS keeps reporting the device's place every second. */
    public void waitScreen(String layout) {
        // A one-element array, because the lambda may only capture effectively final locals.
        long[] next = {System.currentTimeMillis() + 1000};
        waitFor("screen " + layout + " (now " + screen() + ")", () -> {
            if (System.currentTimeMillis() > next[0]) {
                next[0] += 1000;
                fix(fixLat, fixLon);
            }
            // Also waits for the panel's view, so ids on the new screen can be found.
            return layout.equals(screen()) && MapsActivity.session.panel.getCurrentView() != null;
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id)
                    + " on " + screen());
        }
        return (T) view;
    }

    public void click(int id) {
        // Runs pending posts first, so the view is laid out and its listeners attached before the
        // click.
        idle();
        view(id).performClick();
        idle();
    }

    public void type(int id, String text) {
        EditText edit = view(id);
        edit.setText(text);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A finger moving across the view, to the left or to the right. */
    public void swipe(int id, boolean left) {
        View view = view(id);
        // 350 pixels of sideways travel at a fixed height clears OnSwipeTouchListener's 60 dp at
        // any density up to about 5.8, with no vertical travel.
        float from = left ? 400 : 50;
        float to = left ? 50 : 400;
        long t = SystemClock.uptimeMillis();
        // One down time for the whole gesture, with a move between down and up, as a real finger
        // sends.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 100, 0));
        idle();
    }

    /** The texts shown on the current screen, in layout order. */
    public List<String> texts() {
        List<String> list = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), list);
        return list;
    }

    private static void collect(View view, List<String> list) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty()) {
                list.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), list);
            }
        }
    }

    /** Draws the window into a PNG file. */
    public File screenshot(String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 480x800 gives screenshots of the same size whatever the device configuration;
        // files go under target/screenshots, relative to the working folder.
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the item at position in the list. */
    public void clickItem(int listId, int position) {
        ListView list = view(listId);
        idle();
        // The row is built fresh with a null convertView; position must be below the adapter's
        // count.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    /** The dialog on show, or null. */
    public Dialog dialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog also returns a dialog already dismissed, hence the isShowing check.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for a dialog and returns its texts joined by new lines. */
    public String waitDialog() {
        waitFor("a dialog", () -> dialog() != null);
        List<String> list = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), list);
        return String.join("\n", list);
    }

    public void clickDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    public void takePicture() throws Exception {
        // An opaque colour in ARGB, alpha 0xFF.
        takePicture(0xFF3366CC);
    }

    /**
     * The camera app: takes the picture the app asked for (a plain 1000x800 PNG of that colour written
     * through the EXTRA_OUTPUT URI it was handed) and returns RESULT_OK, as Android brings the app back.
     */
    public void takePicture(int color) throws Exception {
        Intent camera = camera();
        Bitmap bitmap = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The app's own output URI. Writing through the content resolver puts the picture where
        // the app will look for it.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        cameraReturns(camera, Activity.RESULT_OK);
    }

    /** The camera app closed without a picture: RESULT_CANCELED, as Android brings the app back. */
    public void cancelPicture() {
        cameraReturns(camera(), Activity.RESULT_CANCELED);
    }

    private Intent camera() {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            throw new AssertionError("the camera was not asked for");
        }
        return request.intent;
    }

    private void cameraReturns(Intent camera, int result) {
        // Android's order on return: stop, restart, the result delivered before resume, so
        // onActivityResult runs ahead of onResume.
        controller.pause().stop();
        controller.restart();
        shadowOf(activity).receiveResult(camera, result, new Intent());
        controller.resume();
        idle();
    }

    /** A small photo as the backend takes it: a PNG in Base64. */
    public static String photo() {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** On the login screen: registers a new account through the register screen, which logs in. */
    public void register(String name, String email, String password) {
        waitScreen("i02a_login");
        click(R.id.loginRecord);
        waitScreen("i02b_register");
        type(R.id.recordName, name);
        type(R.id.recordEmail, email);
        type(R.id.recordPassword, password);
        type(R.id.recordTelehone, "11987654321");
        type(R.id.recordCPF, "52998224725");
        click(R.id.recordExecute);
        // the GPS keeps giving fixes, so the app's listener, added after the login, gets one
        waitFor("screen i03a_main", () -> { fix(LAT, LON); return "i03a_main".equals(screen()); });
        waitScreen("i03a_main");
    }

    /** On the login screen: logs in with e-mail and password. */
    public void login(String email, String password) {
        waitScreen("i02a_login");
        type(R.id.loginEmail, email);
        type(R.id.loginPassword, password);
        click(R.id.loginExecute);
    }

    /** A later start that registers a fresh account and ends on the main map screen. */
    public MapsActivity startRegistered(String name, String email) {
        startAgain();
        register(name, email, "senha123");
        return activity;
    }

    /** Waits for the error dialog, taps its OK and returns its message. */
    public String errorMessage() {
        waitDialog();
        String text = ((TextView) dialog().findViewById(R.id.i00b_text)).getText().toString();
        clickDialog(R.id.i00b_ok);
        return text;
    }

    /** Waits until the list on show has that many rows; returns each row's texts joined by " | ". */
    public List<String> rows(int listId, int count) {
        waitFor(count + " rows", () -> ((ListView) view(listId)).getCount() == count);
        ListView list = view(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** The other party's phone: a request straight to the backend that must succeed; returns the answer. */
    public static String send(String uri, String json) throws Exception {
        String answer = request(uri, json);
        // Success only when the reply starts with exactly this text, so "status" must come first
        // and the 200 must not be quoted.
        if (!answer.startsWith("{\"status\":200")) {
            throw new AssertionError(uri + ": " + answer);
        }
        return answer;
    }

    /** The first value of that key in an answer. */
    public static String field(String answer, String key) {
        // Takes the first match anywhere, nested objects included, and ends at a quote, comma or
        // brace: in {"a":"x","id":12}, "id" gives "12". Escaped quotes are not handled.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\":\"?([^\",}]*)").matcher(answer);
        if (!m.find()) {
            throw new AssertionError(key + " in " + answer);
        }
        return m.group(1);
    }

    /**
     * The other party's phone: sends a request straight to the backend in the app's wire format
     * (JSON body + CRLF) and returns the reply's text.
     */
    public static String request(String uri, String json) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + backend.getPort() + "/webservice/" + uri).openConnection();
        // setDoOutput makes this a POST.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (java.io.OutputStream out = http.getOutputStream()) {
            // The app's wire format ends the JSON body with CRLF.
            out.write((json + "\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // For a status of 400 or above, getInputStream throws an IOException instead of returning
        // the body.
        try (java.io.InputStream in = http.getInputStream()) {
            // ISO-8859-1 keeps every byte, but non-ASCII UTF-8 text comes back as two chars per
            // letter: "ã" reads as "Ã£".
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }

    /** A later start that logs in with an account made by account() and waits, fixes coming, for the map. */
    public void loginToMain(String email) {
        startAgain();
        login(email, "senha123");
        waitFor("main", () -> {
            fix(LAT, LON);
            return screen().equals("i03a_main");
        });
    }

    /** The first value of key in a backend reply's data, without quotes. */
    public static String value(String reply, String key) {
        // Searches from the "data" key. When it is absent, indexOf gives -1 and the whole reply is
        // searched.
        return field(reply.substring(Math.max(0, reply.indexOf("\"data\""))), key);
    }

    /** Another account, registered and logged in straight at the backend; returns its token. */
    public static String account(String name, String email) throws Exception {
        // Left open on purpose: create appends telefone and cpf before closing it, and login
        // closes it at once. Quotes in name or email would break the JSON.
        String user = "{\"nome\":\"" + name + "\",\"email\":\"" + email + "\",\"senha\":\"senha123\"";
        send("usuario/create", user + ",\"telefone\":\"11912345678\",\"cpf\":\"52998224725\"}");
        return field(send("usuario/login", user + "}"), "token");
    }

    /**
     * A reservation run to its end straight at the backend, as both phones would: the driver's new
     * vehicle in the owner's first parking, made here far from the device (R$ 12.50 an hour),
     * accepted, parked, departed, charged (billing leaves it unpaid) and rated by both.
     */
    public static void finishedReservation(String driver, String owner) throws Exception {
        send("estacionamento/create", "{\"token\":\"" + owner + "\",\"endereco\":\"Rua do Ouvidor\",\"numero\":\"90\","
                + "\"cidade\":\"Rio de Janeiro\",\"estado\":\"RJ\",\"vagas\":\"1\",\"valor_avulso\":\"12.5\","
                + "\"ativo\":\"true\",\"lat\":\"-22.9030\",\"lon\":\"-43.1760\"}");
        // field takes the first id in the reply, which is the owner's first parking.
        String park = send("estacionamento/listMy", "{\"token\":\"" + owner + "\"}");
        String vehicle = field(send("veiculo/create", "{\"token\":\"" + driver + "\",\"brand\":\"Fiat\","
                + "\"model\":\"Uno\",\"license\":\"ABC1D23\",\"color\":\"Azul\"}"), "idvehic");
        String tx = "\"tokentransaction\":\"" + field(send("park/begin", "{\"token\":\"" + driver
                + "\",\"tipo\":\"avulso\",\"status\":\"pending\",\"estacionamentoid\":\"" + field(park, "id")
                + "\",\"idvehic\":\"" + vehicle + "\"}"), "tokentransaction") + "\"";
        // Sent in this order, each status by the token listed first, so owner and driver
        // alternate.
        String[][] steps = {{owner, "accepting"}, {driver, "parking"}, {owner, "parking"}, {driver, "departing"},
                {owner, "departing"}};
        for (String[] step : steps) {
            send("park/status", "{\"token\":\"" + step[0] + "\"," + tx + ",\"status\":\"" + step[1] + "\"}");
        }
        send("payment/status", "{\"token\":\"" + driver + "\"," + tx + ",\"status\":\"success\"}");
        for (String rater : new String[] {driver, owner}) {
            send("avaliacao", "{\"token\":\"" + rater + "\"," + tx + ",\"avaliacao\":5.0}");
        }
    }

    /** A push message with this title, delivered as Firebase does to the app's messaging service. */
    public static void push(String title) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage("host", new java.util.HashMap<>(), title, title));
    }

    /**
     * On the main screen: steps through the carousel to the parking at this address and opens its
     * detail. While the nearby list has not come (its first reply can lose a race with the reply
     * for the country-wide view), the user pans the map a little, which asks for the list again.
     */
    public void openParking(String address) {
        waitScreen("i03a_main");
        // pan[0] is the next pan time. pan[1] flips the direction, so the camera alternates 0.007°
        // north and south of the device, roughly 780 m.
        long[] pan = {System.currentTimeMillis() + 3000, 1};
        waitFor("carousel with " + address, () -> {
            if (MapsActivity.session.parking_list.stream().anyMatch(p -> address.equals(p.endereco))) {
                return true;
            }
            if (System.currentTimeMillis() > pan[0]) {
                pan[0] += 3000;
                pan[1] = -pan[1];
                MapsActivity.session.mapFrag.moveCamera(LAT + 0.007 * pan[1], LON);
            }
            return false;
        });
        // The wait above ensures the address is in the list, so stepping right reaches it.
        while (!address.equals(MapsActivity.session.parking_list.get(MapsActivity.session.index_park).endereco)) {
            click(R.id.mainRight);
        }
        click(R.id.mainList);
        waitScreen("i04a_park_detail");
    }
}
