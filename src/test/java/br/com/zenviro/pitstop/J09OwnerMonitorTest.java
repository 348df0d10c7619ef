/*
 * Robolectric test in which the owner walks one occupation of his space through every screen in
 * the app, while the driver's side is played by direct requests. The fields driver and token hold
 * the driver's token and the current transaction, and the helpers driver() and stage() read both.
 * The test sets them before any helper call and replaces token for the second occupation. After
 * each owner action, stage() polls the server to check the state the app sent.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: the owner follows an occupation of his space stage by stage; the driver acts from his phone. */
@RunWith(RobolectricTestRunner.class)
public class J09OwnerMonitorTest {

    /**
     * Set by the test before driver() or stage() is called.
     */
    private String driver;
    /**
     * Reassigned when the second occupation begins, so the helpers then act on that one.
     */
    private String token;

    private static String call(String uri, String json) throws Exception {
        // Single quotes become double quotes, so the JSON can be written without escapes. No value
        // may contain an apostrophe.
        return AppHost.request(uri, json.replace('\'', '"'));
    }

    private String driver(String st) throws Exception {
        return call("park/status", "{'token':'" + driver + "','tokentransaction':'" + token + "','status':'" + st + "'}");
    }

    /** The occupation's state on the server. */
    private String stage() throws Exception {
        // Polls as the driver and reads occupation_stat from the answer.
        return AppHost.value(call("park/polling", "{'token':'" + driver + "','tokentransaction':'" + token + "'}"), "occupation_stat");
    }

    /**
     * Taps the button and accepts the confirmation dialog it opens.
     */
    private static void confirm(AppHost host, int button) {
        host.click(button);
        host.waitDialog();
        host.clickDialog(R.id.i00e_ok);
    }

    /** From the list of spaces to the on-way screen of occupation index, once the space has count of them. */
    private static void onWay(AppHost host, int count, int index) {
        host.waitScreen("i12a_list_parking");
        // The owner has a single space, so its list must settle at one row before it is picked.
        AppHost.waitFor("my spaces", () -> host.<android.widget.ListView>view(R.id.listParListview).getCount() == 1);
        host.clickItem(R.id.listParListview, 0);
        host.waitScreen("i12d_progress_select");
        // Waits until count occupations are listed, then opens the one at index.
        AppHost.waitFor("occupations", () -> host.<android.widget.ListView>view(R.id.progressSelectListview).getCount() == count);
        host.clickItem(R.id.progressSelectListview, index);
        host.waitScreen("i12e_progress_onway");
    }

    @Test
    public void occupiedSpaceFollowedFromOnWayToDeparture() throws Exception {
        String owner = AppHost.account("Dono r9", "dono.r9@example.com");
        String park = AppHost.value(call("estacionamento/create", "{'token':'" + owner + "','endereco':'Rua r9','numero':'9',"
                + "'cidade':'Sao Paulo','estado':'SP','lat':'-23.70','lon':'-46.61','valor_avulso':'6.0'}"), "id");
        driver = AppHost.account("Caio r9", "caio.r9@example.com");
        String vehicle = AppHost.value(call("veiculo/create", "{'token':'" + driver + "','brand':'Fiat','model':'Uno',"
                + "'license':'UNO9999','color':'Azul'}"), "idvehic");
        // Kept so the same request can start the second occupation.
        String begin = "{'token':'" + driver + "','tipo':'avulso','status':'pending','estacionamentoid':'"
                + park + "','idvehic':'" + vehicle + "','lat':'-23.69','lon':'-46.61'}";
        token = AppHost.value(call("park/begin", begin), "tokentransaction");
        // The owner's acceptance is what puts the occupation on the on-way screen.
        call("park/status", "{'token':'" + owner + "','tokentransaction':'" + token + "','status':'accepting'}");

        AppHost host = new AppHost();
        host.loginToMain("dono.r9@example.com");
        host.click(R.id.mainPark);
        host.waitScreen("i03b_my_parking");
        host.click(R.id.myParkAdd);
        onWay(host, 1, 0);
        assertEquals("Caio r9", host.text(R.id.progressOnWayDriverName));

        confirm(host, R.id.progressOnWayParking);
        host.waitScreen("i12f_progress_parking");
        // The owner's confirmation alone gives parkingBySup; cancelling it returns the state to
        // onway.
        assertEquals("parkingBySup", stage());
        confirm(host, R.id.progressParkingCancel);
        host.waitScreen("i12e_progress_onway");
        assertEquals("onway", stage());
        confirm(host, R.id.progressOnWayParking);
        host.waitScreen("i12f_progress_parking");
        driver("parking");
        // The push makes the app refresh and show the driver's confirmation, moving the stage to
        // parked.
        AppHost.push("Requisição atualizada");
        assertTrue(host.waitDialog().contains("O motorista confirmou a chegada!"));
        host.clickDialog(R.id.i00d_ok);
        host.waitScreen("i12g_progress_parked");
        assertEquals("parked", stage());

        confirm(host, R.id.progressParkedDeparted);
        host.waitScreen("i12h_progress_departing");
        // The owner confirms departure first (departingBySup). The driver's departing then leads
        // to the evaluation, and after the score the state is departed.
        assertEquals("departingBySup", stage());
        driver("departing");
        AppHost.push("Requisição atualizada");
        host.waitScreen("i06e_payment_evaluate");
        host.click(R.id.supplierEvaluation5);
        host.waitScreen("i12d_progress_select");
        assertEquals("departed", stage());

        // the next occupation, cancelled by the driver: the owner's arrival confirmation is refused
        token = AppHost.value(call("park/begin", begin), "tokentransaction");
        call("park/status", "{'token':'" + owner + "','tokentransaction':'" + token + "','status':'accepting'}");
        host.click(R.id.progressSelectBack);
        // Two occupations are listed now, and the new one is second.
        onWay(host, 2, 1);
        // The driver cancels while the owner's on-way screen is open, so the owner's confirmation
        // reaches a cancelled occupation. The screen stays as it was.
        call("park/cancel", "{'token':'" + driver + "','tokentransaction':'" + token + "'}");
        confirm(host, R.id.progressOnWayParking);
        assertTrue(host.errorMessage().contains("não é possível no estado atual"));
        assertEquals("i12e_progress_onway", host.screen());
    }
}
