/*
 * Tests for the parking map, the address search and the parking detail, run under Robolectric
 * against a live backend. Static helpers play the other users' phones by posting JSON straight to
 * the backend's webservice, creating owners, parkings, drivers and rated stays before the app
 * starts. Each test then drives the app through AppHost and reads the map's markers, the filter
 * screen and the detail screen. Seeding always happens first, because the app loads its parkings
 * when it reaches the main screen. waitMarkers is the common sync point: it waits for the main
 * screen and for an exact marker count before any assertion reads the map.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4 parkings near by, J5 address search, J6 parking detail and favourite. */
@RunWith(RobolectricTestRunner.class)
public class J04J06ParkingMapTest {

    /** The other party's phone: a request sent straight to the backend; its answer as text. */
    private static String call(String uri, String json) {
        // Any IOException becomes an AssertionError, so a failed request fails the test at that
        // call. This includes the one getInputStream throws for an HTTP error code.
        try {
            URL url = new URL("http://127.0.0.1:" + AppHost.backend.getPort() + "/webservice/" + uri);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            // Turning output on lets the JSON go as the request body, which makes
            // HttpURLConnection send a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // ISO-8859-1 maps each byte to one char, so the ASCII keys and values read by
                // field come through intact whatever else the answer holds.
                String answer = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                // The check is on the status inside the JSON body, not only the HTTP code. The
                // whole answer is the failure message.
                assertTrue(answer, answer.contains("\"status\":200"));
                return answer;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String field(String answer, String name) {
        // The pattern matches the quoted name, a colon, an optional quote, then everything up to
        // the next quote, comma or brace. For example, {"id":12,"x":1} gives "12" for id, and
        // "token":"a1b2" gives "a1b2". The first occurrence wins, and a longer key such as
        // tokentransaction never matches token because the closing quote is part of the pattern.
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    /** A new account, logged in on another phone: its token. */
    private static String user(String email) {
        // Every account gets the same password, which the tests later type when logging in through
        // the app.
        call("usuario/create", "{\"nome\":\"Dono " + email + "\",\"email\":\"" + email + "\",\"senha\":\"senha123\"}");
        return field(call("usuario/login", "{\"email\":\"" + email + "\",\"senha\":\"senha123\"}"), "token");
    }

    /** A parking of the owner north and east of the device, with hourly and daily price and more fields. */
    private static int parking(String token, String street, double north, double east, double hour, double day, String extra) {
        // The coordinates are the device position plus the offsets, so 0.001 north puts the
        // parking just north of the device. Prices are concatenated as doubles, so 5.11 goes as
        // "5.11" and 0 as "0.0". The number "10" is why marker titles end in " 10". extra is
        // pasted raw before the closing brace, so it must start with a comma.
        return Integer.parseInt(field(call("estacionamento/create", "{\"token\":\"" + token + "\",\"endereco\":\""
                + street + "\",\"numero\":\"10\",\"cidade\":\"São Paulo\",\"estado\":\"SP\",\"abertura\":\"08:00\","
                + "\"fechamento\":\"20:00\",\"lat\":\"" + (AppHost.LAT + north) + "\",\"lon\":\"" + (AppHost.LON + east)
                + "\",\"valor_avulso\":\"" + hour + "\",\"valor_diaria\":\"" + day + "\"" + extra + "}"), "id"));
    }

    /** A driver with a vehicle and a credit card: token, vehicle id, card id. */
    private static String[] driver(String email) {
        String token = user(email);
        // Returns the vehicle id and the card id read from the create answers, so later requests
        // and screens can refer to them.
        String vehicle = field(call("veiculo/create", "{\"token\":\"" + token
                + "\",\"brand\":\"VW\",\"model\":\"Gol\",\"license\":\"JSX6J06\",\"color\":\"Preto\"}"), "idvehic");
        String card = field(call("payment/customerCCInsert", "{\"token\":\"" + token + "\",\"cc_number\":\"4111111111111111\","
                + "\"cc_fullname\":\"MOTORISTA J6\",\"cc_expirationmonth\":\"12\",\"cc_expirationyear\":\"2031\"}"), "cc_wcid");
        return new String[] {token, vehicle, card};
    }

    /** A driver of the parking, on another phone, gives its owner the score after a whole stay. */
    private static void rate(String ownerToken, int parking, String score) {
        // The rater's email and plate carry the parking id, so each rated parking gets its own
        // driver account.
        String driver = user("rates" + parking + "@test.br");
        String vehicle = field(call("veiculo/create", "{\"token\":\"" + driver
                + "\",\"brand\":\"Fiat\",\"model\":\"Uno\",\"license\":\"RAT" + parking + "\",\"color\":\"Azul\"}"), "idvehic");
        String deal = field(call("park/begin", "{\"token\":\"" + driver + "\",\"tipo\":\"avulso\",\"estacionamentoid\":\""
                + parking + "\",\"idvehic\":\"" + vehicle + "\"}"), "tokentransaction");
        // An "O" prefix sends the step with the owner's token and a "D" prefix with the driver's;
        // substring(2) drops the prefix and colon. The steps run in this order so the stay passes
        // through accepting, parking and departing on both sides before the score is sent.
        for (String step : new String[] {"O:accepting", "D:parking", "O:parking", "D:departing", "O:departing"}) {
            call("park/status", "{\"token\":\"" + (step.startsWith("O") ? ownerToken : driver) + "\",\"tokentransaction\":\""
                    + deal + "\",\"status\":\"" + step.substring(2) + "\"}");
        }
        // The score is inserted unquoted, so it travels as a JSON number such as 5.0.
        call("avaliacao", "{\"token\":\"" + driver + "\",\"tokentransaction\":\"" + deal + "\",\"avaliacao\":" + score + "}");
    }

    /** The drawable resource the image view shows. */
    private static int icon(AppHost host, int id) {
        // Robolectric's bitmap shadow records the resource id the bitmap was decoded from, so
        // tests can compare an icon with R.drawable constants.
        return shadowOf(((BitmapDrawable) ((ImageView) host.view(id)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static GoogleMap map(AppHost host) {
        return ((MapView) host.view(R.id.mapView)).getMap();
    }

    /** The titles of the markers that contain the tag, in the order they were put on the map. */
    private static List<String> markers(AppHost host, String tag) {
        // Marker titles without the tag, such as the search pin, and null titles are skipped.
        List<String> list = new ArrayList<>();
        for (Marker m : map(host).getMarkers()) {
            if (m.getTitle() != null && m.getTitle().contains(tag)) {
                // Strips the tag and the street number. For example, "J4 Meio 10" with tag "J4 "
                // becomes "Meio".
                list.add(m.getTitle().replace(tag, "").replace(" 10", "").trim());
            }
        }
        return list;
    }

    private static List<String> waitMarkers(AppHost host, String tag, int count) {
        // Waiting for the main screen first keeps the marker count from being read on another
        // screen.
        host.waitScreen("i03a_main");
        AppHost.waitFor(count + " markers " + tag, () -> markers(host, tag).size() == count);
        return markers(host, tag);
    }

    /**
     * Exact title match, first marker found; fails the test if none has that title.
     */
    private static Marker marker(AppHost host, String title) {
        for (Marker m : map(host).getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void j4ParkingsNearShowFilteredAndOrderedAndTheFilterOutlivesARestart() {
        String a = user("j4a@test.br");
        String b = user("j4b@test.br");
        // The four parkings lie due north at growing offsets, so their distance order is Perto,
        // Diaria, Meio, Longe. Diaria has only a daily price; the rest only an hourly one.
        parking(a, "J4 Perto", 0.001, 0, 5.11, 0, "");
        parking(b, "J4 Diaria", 0.002, 0, 0, 40, "");
        parking(b, "J4 Meio", 0.003, 0, 9.22, 0, "");
        parking(a, "J4 Longe", 0.005, 0, 7.33, 0, "");
        AppHost host = new AppHost();
        host.startRegistered("Motorista J4", "j4driver@test.br");
        assertEquals(Arrays.asList("Perto", "Diaria", "Meio", "Longe"), waitMarkers(host, "J4 ", 4));

        // a marker tap selects its item; the arrows step through the list, the camera follows
        map(host).clickMarker(marker(host, "J4 Meio 10"));
        // Meio's hourly 9.22 is shown with a decimal comma as "R$ 9,22".
        assertEquals("R$ 9,22", host.text(R.id.availablePriceLeft));
        List<Marker> all = map(host).getMarkers();
        host.click(R.id.mainRight);
        // Meio is third of the four markers, so index + 1 exists. The Right arrow must move the
        // camera to the next marker in the map's order.
        assertEquals(all.get(all.indexOf(marker(host, "J4 Meio 10")) + 1).getPosition(), map(host).getCameraPosition().target);
        host.click(R.id.mainLeft);
        // Left steps back to Meio, shown by its price again.
        assertEquals("R$ 9,22", host.text(R.id.availablePriceLeft));

        // Enter in the empty address field leaves the main screen working
        host.view(R.id.mainAddress).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.click(R.id.mainConfig);
        host.waitScreen("i03g_filter");
        host.click(R.id.filterType);
        host.waitDialog();
        host.clickDialog(R.id.filterTypeOnce);
        host.waitScreen("i03g_filter");
        host.click(R.id.filterOrder);
        host.waitDialog();
        host.clickDialog(R.id.filterOrderPriceDesc);
        host.waitScreen("i03g_filter");
        assertEquals("Avulsa", host.text(R.id.filterTextType));
        assertEquals("Preço -", host.text(R.id.filterTextOrder));
        host.click(R.id.filterBack);
        // With the hourly type, Diaria (no hourly price) drops out. Price-descending gives Meio
        // 9.22, Longe 7.33, Perto 5.11.
        assertEquals(Arrays.asList("Meio", "Longe", "Perto"), waitMarkers(host, "J4 ", 3));
        host.stop();

        AppHost again = new AppHost();
        again.startAgain();
        // A fresh AppHost started again shows the same filtered order, so the filter is stored
        // beyond the app's run.
        assertEquals(Arrays.asList("Meio", "Longe", "Perto"), waitMarkers(again, "J4 ", 3));
        again.click(R.id.mainConfig);
        again.waitScreen("i03g_filter");
        assertEquals("Avulsa", again.text(R.id.filterTextType));
        assertEquals("Preço -", again.text(R.id.filterTextOrder));
    }

    /** Opens the filter screen, taps the given rows there and goes back to the map. */
    private static void filter(AppHost host, int... rows) {
        host.click(R.id.mainConfig);
        host.waitScreen("i03g_filter");
        // Each tap flips one checkbox. Passing the previous row again clears it, which is how the
        // test keeps one feature on at a time.
        for (int row : rows) {
            host.click(row);
        }
        host.click(R.id.filterBack);
    }

    private static void order(AppHost host, int choice) {
        host.click(R.id.mainConfig);
        host.waitScreen("i03g_filter");
        host.click(R.id.filterOrder);
        host.waitDialog();
        host.clickDialog(choice);
        host.waitScreen("i03g_filter");
        host.click(R.id.filterBack);
    }

    @Test
    public void j4EachCheckboxFiltersByItsFeatureAndPriceAndRatingOrdersSort() {
        String a = user("j4fa@test.br");
        // Each parking has one feature flag and sits 0.003 east at growing north offsets. Prices
        // are Seguro 6/h, Coberta 80/day, Acesso 4/h, Grande 10/h.
        parking(a, "J4f Seguro", 0.001, 0.003, 6, 0, ",\"seguro\":\"true\"");
        parking(a, "J4f Coberta", 0.002, 0.003, 0, 80, ",\"cobertura\":\"true\"");
        parking(a, "J4f Acesso", 0.003, 0.003, 4, 0, ",\"acessibilidade\":\"true\"");
        parking(a, "J4f Grande", 0.004, 0.003, 10, 0, ",\"carroGrande\":\"true\"");
        String b = user("j4fb@test.br");
        // Avaliada, hourly 2, is the only parking with a score (5.0), given by a driver after a
        // whole stay.
        rate(b, parking(b, "J4f Avaliada", 0.005, 0.003, 2, 0, ""), "5.0");
        AppHost host = new AppHost();
        host.startRegistered("Motorista J4f", "j4fdriver@test.br");
        assertEquals(Arrays.asList("Seguro", "Coberta", "Acesso", "Grande", "Avaliada"), waitMarkers(host, "J4f ", 5));
        filter(host, R.id.filterEnsurance);
        assertEquals(Arrays.asList("Seguro"), waitMarkers(host, "J4f ", 1));
        filter(host, R.id.filterEnsurance, R.id.filterRoof);
        assertEquals(Arrays.asList("Coberta"), waitMarkers(host, "J4f ", 1));
        filter(host, R.id.filterRoof, R.id.filterAccessibility);
        assertEquals(Arrays.asList("Acesso"), waitMarkers(host, "J4f ", 1));
        filter(host, R.id.filterAccessibility, R.id.filterLarge);
        assertEquals(Arrays.asList("Grande"), waitMarkers(host, "J4f ", 1));
        filter(host, R.id.filterLarge);
        // Clearing the last checkbox leaves no feature filter, so all five return.
        waitMarkers(host, "J4f ", 5);
        // with no type chosen the first price set counts: the daily 80 of the roofed one
        order(host, R.id.filterOrderPriceAsc);
        // Ascending by the first price set: Avaliada 2, Acesso 4, Seguro 6, Grande 10, Coberta 80.
        assertEquals(Arrays.asList("Avaliada", "Acesso", "Seguro", "Grande", "Coberta"), waitMarkers(host, "J4f ", 5));
        order(host, R.id.filterOrderEval);
        // The rated parking comes first. The unrated ones follow in the same order as their
        // distance.
        assertEquals(Arrays.asList("Avaliada", "Seguro", "Coberta", "Acesso", "Grande"), waitMarkers(host, "J4f ", 5));
    }

    @Test
    public void j5AnAddressFoundCentresTheMapWithAPinAndListsTheParkingsThere() {
        // Neo Quimica Arena lies some 19 km east of the device: its parkings are not near at first
        parking(user("j5a@test.br"), "J5 Arena", -23.5443 - AppHost.LAT, -46.4742 - AppHost.LON, 4.5, 0, "");
        AppHost host = new AppHost();
        host.startRegistered("Motorista J5", "j5driver@test.br");
        // Typing in the main address field opens the search results screen.
        host.type(R.id.mainAddress, "Neo Química");
        host.waitScreen("i03d_search_near");
        AppHost.waitFor("the places found", () -> ((ListView) host.view(R.id.searchNearListview)).getCount() > 0);
        assertTrue(host.texts().toString(), host.texts().contains("Neo Química Arena, Av. Miguel Ignácio Curi, 111 - "
                + "Artur Alvim, São Paulo - SP, 08295-005, Brasil"));
        host.clickItem(R.id.searchNearListview, 0);
        assertEquals(Arrays.asList("Arena"), waitMarkers(host, "J5 ", 1));
        // Both the pin and the camera sit on the found place, 0.001 degrees south of the parking
        // at -23.5443.
        assertEquals(new LatLng(-23.5453, -46.4742), marker(host, "Neo Química Arena").getPosition());
        assertEquals(new LatLng(-23.5453, -46.4742), map(host).getCameraPosition().target);
        // The parking's hourly 4.5 is formatted as "R$ 4,50".
        assertEquals("R$ 4,50", host.text(R.id.availablePriceLeft));
    }

    /** Taps the parking's marker, then the carousel: its detail. */
    private static void detail(AppHost host, String title) {
        map(host).clickMarker(marker(host, title));
        host.click(R.id.mainList);
        host.waitScreen("i04a_park_detail");
    }

    /** Taps the button and closes the message it gives; returns the message. */
    private static String refusal(AppHost host, int button) {
        // Returns the dialog text, title and button included, after closing it with OK.
        host.click(button);
        String text = host.waitDialog();
        host.clickDialog(R.id.i00b_ok);
        return text;
    }

    @Test
    public void j6TheDetailShowsTheParkingAndItsStarKeepsTheFavourite() {
        // The same photo goes to the owner's profile and to the parking, feeding detailParkUser
        // and detailParkPhoto.
        String foto = ",\"foto\":\"" + AppHost.photo() + "\"";
        String owner = user("j6a@test.br");
        call("usuario/update", "{\"token\":\"" + owner + "\"" + foto + "}");
        int id = parking(owner, "J6 Detalhe", 0.002, 0.001, 6.5, 45, ",\"seguro\":\"true\",\"cobertura\":\"true\"" + foto);
        rate(owner, id, "4.0");
        // The second parking lies west of the device and has no photo field.
        parking(owner, "J6s Sem Foto", 0.002, -0.001, 5, 0, "");
        // The driver's account is made over HTTP, so the app logs in to it instead of registering.
        driver("j6driver@test.br");
        AppHost host = new AppHost();
        host.startAgain();
        host.login("j6driver@test.br", "senha123");
        waitMarkers(host, "J6 ", 1);
        map(host).clickMarker(marker(host, "J6 Detalhe 10"));
        // img07007 is also the icon the star loop returns to after its second tap.
        assertEquals(R.drawable.img07007, icon(host, R.id.availableStar));
        AppHost.waitFor("the photo", () -> ((ImageView) host.view(R.id.availableImage)).getDrawable() != null);
        // a parking without a photo shows none, not the one shown before
        waitMarkers(host, "J6s ", 1);
        map(host).clickMarker(marker(host, "J6s Sem Foto 10"));
        assertEquals(null, ((ImageView) host.view(R.id.availableImage)).getDrawable());
        map(host).clickMarker(marker(host, "J6 Detalhe 10"));
        host.click(R.id.mainList);
        host.waitScreen("i04a_park_detail");
        AppHost.waitFor("the photos", () -> ((ImageView) host.view(R.id.detailParkPhoto)).getDrawable() != null
                && ((ImageView) host.view(R.id.detailParkUser)).getDrawable() != null);
        // Waits until the session lock no longer holds CacheImage, so the checks below don't run
        // while image downloads are still at work.
        AppHost.waitFor("the downloads' work released", () -> !MapsActivity.session.getLock().contains("CacheImage"));
        assertEquals("J6 Detalhe 10", host.text(R.id.detailParkAddress));
        assertEquals("Dono j6a@test.br", host.text(R.id.detailParkName));
        assertEquals("4,00", host.text(R.id.detailParkEval));
        assertEquals(R.drawable.img07010, icon(host, R.id.detailParkEnsurance));
        assertEquals(R.drawable.img07011, icon(host, R.id.detailParkRoof));
        // 6.5 per hour and 45 per day, each with two decimals and a decimal comma.
        assertEquals("R$ 6,50 / hora", host.text(R.id.detailPriceEventual));
        assertEquals("R$ 45,00 / dia", host.text(R.id.detailPricePeriod));
        // The plate and card number are the ones driver() registered, shown as the defaults for a
        // booking.
        assertEquals("JSX6J06", host.text(R.id.i04a_vehicle_plate));
        assertEquals("4111111111111111", host.text(R.id.i04a_cc_number));

        // the star adds the favourite, the next list has it; tapped again it removes it
        int[] stars = {R.drawable.img07016, R.drawable.img07007};
        for (int star : stars) {
            host.click(R.id.detailParkStar);
            // The icon changes after the server answers, hence the wait before going back.
            AppHost.waitFor("the star", () -> icon(host, R.id.detailParkStar) == star);
            host.click(R.id.detailParkBack);
            waitMarkers(host, "J6 ", 1);
            map(host).clickMarker(marker(host, "J6 Detalhe 10"));
            // Back on the map, the carousel star for the same parking must match the detail's
            // star, so the favourite comes from the reloaded list.
            assertEquals(star, icon(host, R.id.availableStar));
            host.click(R.id.mainList);
            host.waitScreen("i04a_park_detail");
        }
    }

    @Test
    public void j6TheDetailRefusesWithoutVehicleOrCardOnTheOwnParkingAndWithoutAPrice() {
        // This parking has neither hourly nor daily price, only a weekly 70.
        parking(user("j6b@test.br"), "J6c Semanal", 0.001, -0.002, 0, 0, ",\"valor_semanal\":\"70\"");
        String[] driver = driver("j6c@test.br");
        // The driver also owns this parking, to reach the own-space refusal.
        parking(driver[0], "J6c Propria", 0.002, -0.002, 5, 0, "");
        AppHost host = new AppHost();
        host.startAgain();
        host.login("j6c@test.br", "senha123");
        waitMarkers(host, "J6c ", 2);
        detail(host, "J6c Propria 10");
        assertEquals("Erro\nVocê não pode alugar a sua própria vaga.\nOK", refusal(host, R.id.detailParkEventual));
        host.click(R.id.detailParkBack);
        waitMarkers(host, "J6c ", 2);
        detail(host, "J6c Semanal 10");
        // The weekly 70 appears as 10 a day, 70 over 7 days.
        assertEquals("R$ 10,00 / dia", host.text(R.id.detailPricePeriod));
        // The hourly button is refused because the parking has no hourly price.
        assertEquals("Erro\nPreço não disponível para esta vaga.\nOK", refusal(host, R.id.detailParkEventual));
        host.stop();

        // The card is deleted on the server with the app stopped. The restarted app keeps the
        // login and sees the driver without a card.
        call("payment/customerCCDelete", "{\"token\":\"" + driver[0] + "\",\"idcc\":\"" + driver[2] + "\"}");
        host = new AppHost();
        host.startAgain();
        waitMarkers(host, "J6c ", 2);
        detail(host, "J6c Semanal 10");
        assertEquals("Erro\nCadastre um cartão de crédito antes de reservar.\nOK", refusal(host, R.id.detailParkPeriod));
        host.stop();

        call("veiculo/delete", "{\"token\":\"" + driver[0] + "\",\"idvehic\":\"" + driver[1] + "\"}");
        host = new AppHost();
        host.startAgain();
        waitMarkers(host, "J6c ", 2);
        detail(host, "J6c Semanal 10");
        // With both card and vehicle gone, the vehicle message is the one shown.
        assertEquals("Erro\nCadastre ou selecione um veículo antes de reservar.\nOK", refusal(host, R.id.detailParkEventual));
    }
}
