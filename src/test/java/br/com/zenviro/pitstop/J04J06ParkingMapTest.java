package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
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
        try {
            URL url = new URL("http://127.0.0.1:" + AppHost.backend.getPort() + "/webservice/" + uri);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                assertTrue(answer, answer.contains("\"status\":200"));
                return answer;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String field(String answer, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    /** A new account, logged in on another phone: its token. */
    private static String user(String email) {
        call("usuario/create", "{\"nome\":\"Dono " + email + "\",\"email\":\"" + email + "\",\"senha\":\"senha123\"}");
        return field(call("usuario/login", "{\"email\":\"" + email + "\",\"senha\":\"senha123\"}"), "token");
    }

    /** A parking of the owner north of the device, with hourly and daily price and extra fields. */
    private static int parking(String token, String street, double north, double hour, double day, String extra) {
        return Integer.parseInt(field(call("estacionamento/create", "{\"token\":\"" + token + "\",\"endereco\":\""
                + street + "\",\"numero\":\"10\",\"cidade\":\"São Paulo\",\"estado\":\"SP\",\"abertura\":\"08:00\","
                + "\"fechamento\":\"20:00\",\"lat\":\"" + (AppHost.LAT + north) + "\",\"lon\":\"" + AppHost.LON
                + "\",\"valor_avulso\":\"" + hour + "\",\"valor_diaria\":\"" + day + "\"" + extra + "}"), "id"));
    }

    private static GoogleMap map(AppHost host) {
        return ((MapView) host.view(R.id.mapView)).getMap();
    }

    /** The titles of the markers that contain the tag, in the order they were put on the map. */
    private static List<String> markers(AppHost host, String tag) {
        List<String> list = new ArrayList<>();
        for (Marker m : map(host).getMarkers()) {
            if (m.getTitle() != null && m.getTitle().contains(tag)) {
                list.add(m.getTitle().replace(tag, "").replace(" 10", "").trim());
            }
        }
        return list;
    }

    private static List<String> waitMarkers(AppHost host, String tag, int count) {
        host.waitScreen("i03a_main");
        AppHost.waitFor(count + " markers " + tag, () -> markers(host, tag).size() == count);
        return markers(host, tag);
    }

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
        parking(a, "J4 Perto", 0.001, 5.11, 0, "");
        parking(b, "J4 Diaria", 0.002, 0, 40, "");
        parking(b, "J4 Meio", 0.003, 9.22, 0, "");
        parking(a, "J4 Longe", 0.005, 7.33, 0, "");
        AppHost host = new AppHost();
        host.startRegistered("Motorista J4", "j4driver@test.br");
        assertEquals(Arrays.asList("Perto", "Diaria", "Meio", "Longe"), waitMarkers(host, "J4 ", 4));

        // a marker tap selects its item; the arrows step through the list, the camera follows
        map(host).clickMarker(marker(host, "J4 Meio 10"));
        assertEquals("R$ 9,22", host.text(R.id.availablePriceLeft));
        List<Marker> all = map(host).getMarkers();
        host.click(R.id.mainRight);
        assertEquals(all.get(all.indexOf(marker(host, "J4 Meio 10")) + 1).getPosition(), map(host).getCameraPosition().target);
        host.click(R.id.mainLeft);
        assertEquals("R$ 9,22", host.text(R.id.availablePriceLeft));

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
        assertEquals(Arrays.asList("Meio", "Longe", "Perto"), waitMarkers(host, "J4 ", 3));
        host.stop();

        AppHost again = new AppHost();
        again.startAgain();
        assertEquals(Arrays.asList("Meio", "Longe", "Perto"), waitMarkers(again, "J4 ", 3));
        again.click(R.id.mainConfig);
        again.waitScreen("i03g_filter");
        assertEquals("Avulsa", again.text(R.id.filterTextType));
        assertEquals("Preço -", again.text(R.id.filterTextOrder));
    }
}
