/*
 * Sets up one owner and one driver through server calls, logs the driver into the app, and walks
 * reservations through their states. The owner acts only through park/status on the session's
 * current transaction token, each time followed by AppHost.push so the app moves to its next
 * screen. The first test runs an hourly reservation with the second vehicle and card through
 * payment and evaluation. The second covers an owner refusal, a cancelled daily reservation, and a
 * new reservation made within the same second as a cancellation.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: the driver reserves a space and follows the reservation; the owner answers from his phone. */
@RunWith(RobolectricTestRunner.class)
public class J07ReserveTest {

    /**
     * Token of the account owning the space, set by world and used by status for the owner's
     * answers.
     */
    private String owner;
    private String driver;
    /**
     * Id of the last vehicle world creates, plate BBB2222, compared later with the reservation's
     * idvehic.
     */
    private String vehicle2;

    /**
     * JSON is written with single quotes; each ' becomes " before AppHost.request, so no value may
     * contain an apostrophe.
     */
    private static String call(String uri, String json) throws Exception {
        return AppHost.request(uri, json.replace('\'', '"'));
    }

    /** An owner with a space 11 m from the device; a driver with two vehicles and two cards. */
    private AppHost world(String tag) throws Exception {
        owner = AppHost.account("Dono " + tag, "dono." + tag + "@example.com");
        // The space sits 0.0001 degrees north of AppHost.LAT, with 8.0 hourly and 40.0 daily,
        // which the screens show as R$ 8,00 / hora and R$ 40,00.
        call("estacionamento/create", "{'token':'" + owner + "','endereco':'Rua " + tag + "','numero':'5','cidade':'Sao Paulo',"
                + "'estado':'SP','lat':'" + (AppHost.LAT + 0.0001) + "','lon':'" + AppHost.LON + "','valor_avulso':'8.0','valor_diaria':'40.0'}");
        driver = AppHost.account("Moto " + tag, "moto." + tag + "@example.com");
        // The loop overwrites vehicle2 each pass, so it ends holding the idvehic of BBB2222, the
        // plate the test expects at list row 1.
        for (String plate : new String[]{"AAA1111", "BBB2222"}) {
            vehicle2 = AppHost.value(call("veiculo/create", "{'token':'" + driver + "','brand':'Ford','model':'Ka','license':'" + plate
                    + "','color':'Azul'}"), "idvehic");
        }
        for (String number : new String[]{"4111111111111111", "5555444433331111"}) {
            call("payment/customerCCInsert", "{'token':'" + driver + "','cc_number':'" + number + "','cc_fullname':'MOTO',"
                    + "'cc_expirationmonth':'12','cc_expirationyear':'30'}");
        }
        AppHost host = new AppHost();
        host.loginToMain("moto." + tag + "@example.com");
        return host;
    }

    /**
     * Posts a status change as the given account for MapsActivity.session.current_token, so it is
     * only meaningful after the app has begun a reservation.
     */
    private String status(String token, String st) throws Exception {
        return call("park/status", "{'token':'" + token + "','tokentransaction':'" + MapsActivity.session.current_token
                + "','status':'" + st + "'}");
    }

    /**
     * Clicks a button that asks for confirmation and accepts the dialog with its OK button.
     */
    private static void confirm(AppHost host, int button) {
        host.click(button);
        host.waitDialog();
        host.clickDialog(R.id.i00e_ok);
    }

    @Test
    public void chosenVehicleAndCardReserveHourlyThroughPaymentAndEvaluation() throws Exception {
        AppHost host = world("r7a");
        host.openParking("Rua r7a");
        host.click(R.id.detailParkCC);
        host.waitScreen("i04e_select_cc");
        // Waits for both cards to be listed before picking row 1, else the click could land on a
        // shorter list.
        AppHost.waitFor("cards", () -> host.<android.widget.ListView>view(R.id.parkingCCListview).getCount() == 2);
        host.clickItem(R.id.parkingCCListview, 1);
        host.waitScreen("i04a_park_detail");
        host.click(R.id.detailParkVehicle);
        host.waitScreen("i04c_select_vehicle");
        AppHost.waitFor("vehicles", () -> host.<android.widget.ListView>view(R.id.parkingVehicleListview).getCount() == 2);
        host.clickItem(R.id.parkingVehicleListview, 1);
        host.waitScreen("i04a_park_detail");
        assertEquals("5555444433331111", host.text(R.id.i04a_cc_number));
        assertEquals("BBB2222", host.text(R.id.i04a_vehicle_plate));
        assertEquals("R$ 8,00 / hora", host.text(R.id.detailPriceEventual));

        host.click(R.id.detailParkEventual);
        host.waitScreen("i05a_park_begin");
        assertEquals("Dono r7a", host.text(R.id.parkingBeginName));
        // The route polyline must exist before the token is read and the reservation checked.
        AppHost.waitFor("route", () -> MapsActivity.session.map_route.getPolyline() != null);
        String token = MapsActivity.session.current_token;
        // data/reserved confirms on the server that the reservation holds vehicle2, not just what
        // the screen shows.
        String reserved = call("data/reserved", "{'tokentransaction':'" + token + "'}");
        assertEquals(vehicle2, AppHost.value(reserved, "idvehic"));

        // Owner statuses accepting, parking and departing each come with a push and move the
        // driver one screen on, in this order.
        status(owner, "accepting");
        AppHost.push("Nova requisição");
        host.waitScreen("i05c_to_dest_near");
        confirm(host, R.id.toDestNearStart);
        host.waitScreen("i05e_parking_wait");
        status(owner, "parking");
        AppHost.push("Requisição atualizada");
        host.waitScreen("i05f_vehicle_parked");
        confirm(host, R.id.vehicleParkedFree);
        host.waitScreen("i05h_departing_wait");
        status(owner, "departing");
        AppHost.push("Requisição atualizada");
        host.waitScreen("i05i_customer_payment");
        assertEquals("Dono r7a", host.text(R.id.customerPaymentName));
        // The total equals the hourly price of 8.0.
        assertEquals("R$ 8,00", host.text(R.id.customerPaymentTotal));

        host.click(R.id.customerPaymentConfirm);
        host.waitScreen("i05j_customer_evaluate");
        host.type(R.id.customerEvaluationComments, "Otima vaga");
        host.click(R.id.customerEvaluation5);
        host.waitScreen("i03a_main");
        reserved = call("data/reserved", "{'tokentransaction':'" + token + "'}");
        // The 5 button stores 5.0 as eval_cus together with the typed comment.
        assertEquals("5.0", AppHost.value(reserved, "eval_cus"));
        assertEquals("Otima vaga", AppHost.value(reserved, "comment_cus"));
    }

    @Test
    public void hourlyRefusedByOwnerThenPeriodReservationCancelled() throws Exception {
        AppHost host = world("r7b");
        host.openParking("Rua r7b");
        host.click(R.id.detailParkEventual);
        host.waitScreen("i05a_park_begin");
        status(owner, "refusing");
        // No push follows the refusal; a new device position from fix comes before the rejected
        // screen is awaited.
        host.fix(AppHost.LAT + 0.001, AppHost.LON);
        host.waitScreen("i05k_parking_rejected");
        assertEquals("Dono r7b", host.text(R.id.rejectedName));
        assertEquals("Rua r7b", host.text(R.id.rejectedAddress));
        host.click(R.id.rejectedConfirm);
        host.waitScreen("i03a_main");

        host.openParking("Rua r7b");
        host.click(R.id.detailParkPeriod);
        assertTrue(host.waitDialog().contains("R$ 40,00"));
        // The daily button lives on the period dialog's view; the dialog must be gone once the
        // begin screen shows.
        host.dialog().findViewById(R.id.detailParkDaily).performClick();
        host.waitScreen("i05a_park_begin");
        assertEquals(null, host.dialog());
        String token = MapsActivity.session.current_token;
        // cancelled as the count ticks and at once reserved again, within that second: the cancelled
        // reservation's screen polls no more, so its "concluded" does not end the new one
        String count = host.text(R.id.parkingBeginCount);
        // Waiting for the count text to change places the cancel right after a tick, so cancel and
        // new reservation fall within the same second.
        AppHost.waitFor("the next second", () -> !count.equals(host.text(R.id.parkingBeginCount)));
        confirm(host, R.id.parkingBeginCancel);
        host.waitScreen("i03a_main");
        host.openParking("Rua r7b");
        host.click(R.id.detailParkEventual);
        host.waitScreen("i05a_park_begin");
        String again = MapsActivity.session.current_token;
        host.fix(AppHost.LAT + 0.001, AppHost.LON);
        // Up to 3 s the screen may change; it must not, and the session must still hold the new
        // reservation's token.
        long end = System.currentTimeMillis() + 3000;
        AppHost.waitFor("3 s", () -> !"i05a_park_begin".equals(host.screen()) || System.currentTimeMillis() > end);
        // Screen and token are compared as one string so a failure shows both.
        assertEquals("i05a_park_begin " + again, host.screen() + " " + MapsActivity.session.current_token);
        confirm(host, R.id.parkingBeginCancel);
        host.waitScreen("i03a_main");
        // The cancelled daily reservation is read by its saved token; the server must hold type 2,
        // status 7 and last_action 5 for it.
        String reserved = call("data/reserved", "{'tokentransaction':'" + token + "'}");
        assertEquals("2", AppHost.value(reserved, "type"));
        assertEquals("7", AppHost.value(reserved, "status"));
        assertEquals("5", AppHost.value(reserved, "last_action"));
    }
}
