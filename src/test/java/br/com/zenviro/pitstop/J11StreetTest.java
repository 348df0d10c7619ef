/*
 * Makes two flanela spots through server calls, one at the device position and one 0.001 degrees
 * north with a photo, and deletes both in a finally block. The driver visits the street screens,
 * adds a street entry shown with a map fragment, then steps the main carousel between the spots to
 * check price and photo. step reads parking_list and index_park from the session to choose an
 * arrow.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import record.ParkingRecord;

@RunWith(RobolectricTestRunner.class)
public class J11StreetTest {

    private final AppHost host = new AppHost();

    @Test
    public void streetScreensAndAStreetSpotFromTheCarousel() throws Exception {
        // a street attendant's phone offers a spot where the driver stands
        String token = AppHost.account("Caio Flanela", "caio.j11@example.com");
        // AppHost.field takes the id out of the answer; Integer.parseInt throws if it is not a
        // number.
        int id = Integer.parseInt(AppHost.field(AppHost.send("estacionamento/create", "{\"token\":\"" + token
                + "\",\"tipo\":\"flanela\",\"endereco\":\"Alameda Santos\",\"cidade\":\"São Paulo\",\"estado\":\"SP\","
                + "\"lat\":\"" + AppHost.LAT + "\",\"lon\":\"" + AppHost.LON + "\",\"valor_avulso\":\"4.0\"}"), "id"));
        // and another, with a photo, a little further
        int other = Integer.parseInt(AppHost.field(AppHost.send("estacionamento/create", "{\"token\":\"" + token
                + "\",\"tipo\":\"flanela\",\"endereco\":\"Alameda Jau\",\"numero\":\"7\",\"cidade\":\"São Paulo\",\"estado\":\"SP\","
                + "\"lat\":\"" + (AppHost.LAT + 0.001) + "\",\"lon\":\"" + AppHost.LON + "\",\"valor_avulso\":\"3.0\",\"foto\":\""
                + AppHost.photo() + "\"}"), "id"));
        // The deletes run even when an assertion fails, so the spots do not outlive this test.
        try {
            streetScreensThenTheSpot(id, other);
        } finally {
            AppHost.send("estacionamento/delete", "{\"id\":\"" + id + "\"}");
            AppHost.send("estacionamento/delete", "{\"id\":\"" + other + "\"}");
        }
    }

    private void streetScreensThenTheSpot(int id, int other) throws Exception {
        host.startRegistered("Rui Motorista", "rui.j11@example.com");
        host.click(R.id.mainPark);
        host.waitScreen("i03b_my_parking");
        // A true swipe moves from my parking to my street.
        host.swipe(R.id.myParkContent, true);
        host.waitScreen("i03c_my_street");
        host.click(R.id.myStreetAdd);
        host.waitScreen("i08a_street_add");
        // idle runs pending work so the map fragment is attached before the lookup.
        AppHost.idle();
        assertTrue(host.activity.getSupportFragmentManager().findFragmentById(R.id.streetAddMap)
                instanceof ParkingMapFragment);
        host.click(R.id.streetAddDone);
        host.waitScreen("i03a_main");

        step(id);
        // The carousel's current entry must now be the first spot, of tipo flanela.
        ParkingRecord spot = MapsActivity.session.parking_list.get(MapsActivity.session.index_park);
        assertEquals(id + " flanela", spot.id + " " + spot.tipo);
        assertEquals("R$ 4,00", host.text(R.id.availableStreetPrice));
        // the spot with a photo, then back to the one without: it shows no photo
        step(other);
        // The photo arrives after the carousel moves; the wait ends once the image view has a
        // drawable.
        AppHost.waitFor("the photo", () -> ((ImageView) host.view(R.id.availableStreetImage)).getDrawable() != null);
        step(id);
        // Back at the spot without a photo, the drawable must be null and not the previous spot's
        // photo.
        assertEquals("R$ 4,00 null", host.text(R.id.availableStreetPrice) + " "
                + ((ImageView) host.view(R.id.availableStreetImage)).getDrawable());
        host.click(R.id.mainList);
        host.waitScreen("i04b_street_detail");
        assertEquals("Caio Flanela", host.text(R.id.detailStreetName));
    }

    /** Steps the carousel to the spot with the arrows. */
    private void step(int id) {
        // Waits until the list holds the id, then clicks an arrow until the current entry matches.
        AppHost.waitFor("the spot " + id, () -> MapsActivity.session.parking_list != null
                && MapsActivity.session.parking_list.stream().anyMatch(p -> p.id == id));
        while (MapsActivity.session.parking_list.get(MapsActivity.session.index_park).id != id) {
            // skip(index_park) keeps the current entry, which the loop has already ruled out, so a
            // match means the spot lies to the right.
            boolean right = MapsActivity.session.parking_list.stream().skip(MapsActivity.session.index_park).anyMatch(p -> p.id == id);
            host.click(right ? R.id.mainRight : R.id.mainLeft);
        }
    }
}
