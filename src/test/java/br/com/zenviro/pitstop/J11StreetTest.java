package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        int id = Integer.parseInt(AppHost.field(AppHost.send("estacionamento/create", "{\"token\":\"" + token
                + "\",\"tipo\":\"flanela\",\"endereco\":\"Alameda Santos\",\"cidade\":\"São Paulo\",\"estado\":\"SP\","
                + "\"lat\":\"" + AppHost.LAT + "\",\"lon\":\"" + AppHost.LON + "\",\"valor_avulso\":\"4.0\"}"), "id"));
        try {
            streetScreensThenTheSpot(id);
        } finally {
            AppHost.send("estacionamento/delete", "{\"id\":\"" + id + "\"}");
        }
    }

    private void streetScreensThenTheSpot(int id) throws Exception {
        host.startRegistered("Rui Motorista", "rui.j11@example.com");
        host.click(R.id.mainPark);
        host.waitScreen("i03b_my_parking");
        host.swipe(R.id.myParkContent, true);
        host.waitScreen("i03c_my_street");
        host.click(R.id.myStreetAdd);
        host.waitScreen("i08a_street_add");
        AppHost.idle();
        assertTrue(host.activity.getSupportFragmentManager().findFragmentById(R.id.streetAddMap)
                instanceof ParkingMapFragment);
        host.click(R.id.streetAddDone);
        host.waitScreen("i03a_main");

        AppHost.waitFor("the spot in the carousel", () -> MapsActivity.session.parking_list != null
                && MapsActivity.session.parking_list.stream().anyMatch(p -> p.id == id));
        for (int i = 0; i < MapsActivity.session.parking_list.size()
                && MapsActivity.session.parking_list.get(MapsActivity.session.index_park).id != id; i++) {
            host.click(R.id.mainRight);
        }
        ParkingRecord spot = MapsActivity.session.parking_list.get(MapsActivity.session.index_park);
        assertEquals(id + " flanela", spot.id + " " + spot.tipo);
        assertEquals("R$ 4,00", host.text(R.id.availableStreetPrice));
        host.click(R.id.mainList);
        host.waitScreen("i04b_street_detail");
        assertEquals("Caio Flanela", host.text(R.id.detailStreetName));
    }
}
