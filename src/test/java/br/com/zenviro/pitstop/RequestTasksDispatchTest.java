/*
 * Creates an owner with a parking lot and a driver with a vehicle through the backend, then logs
 * the driver into the app. It then moves one reservation through its states with backend calls
 * made as either side. After each step AppHost.push is called, and the test waits for the screen
 * the app shows for that state, ending on the payment screen.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * P02XRequestTasks' pending check sends the driver to the screen of each state his reservation
 * reaches through the other side or on its own (the states J7's own taps do not lead to).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTasksDispatchTest {

    /**
     * The JSON is written with single quotes inside the Java strings and turned into double quotes
     * before sending.
     */
    private static String call(String uri, String json) throws Exception {
        return AppHost.request(uri, json.replace('\'', '"'));
    }

    /**
     * Posts as the given party for the reservation token, with more added as further fields.
     */
    private static void act(String party, String token, String uri, String more) throws Exception {
        call(uri, "{'token':'" + party + "','tokentransaction':'" + token + "'," + more + "}");
    }

    @Test
    public void driverFollowsPendingOwnerClaimsAndOpenPaymentOfConcludedReservation() throws Exception {
        String owner = AppHost.account("Dono rd", "dono.rd@example.com");
        String park = AppHost.value(call("estacionamento/create", "{'token':'" + owner + "','endereco':'Rua rd','numero':'3',"
                + "'cidade':'Sao Paulo','estado':'SP','lat':'-23.71','lon':'-46.62','valor_avulso':'8.0'}"), "id");
        String driver = AppHost.account("Rui rd", "rui.rd@example.com");
        String vehicle = AppHost.value(call("veiculo/create", "{'token':'" + driver + "','brand':'Fiat','model':'Uno',"
                + "'license':'DSP0001','color':'Azul'}"), "idvehic");
        AppHost host = new AppHost();
        host.loginToMain("rui.rd@example.com");

        String token = AppHost.value(call("park/begin", "{'token':'" + driver + "','tipo':'avulso','status':'pending',"
                + "'estacionamentoid':'" + park + "','idvehic':'" + vehicle + "','lat':'-23.70','lon':'-46.62'}"), "tokentransaction");
        AppHost.push("Requisição");
        host.waitScreen("i05a_park_begin");
        assertEquals("Dono rd", host.text(R.id.parkingBeginName));
        act(owner, token, "park/status", "'status':'accepting'");
        // The owner accepting and then marking parking brings the driver to the parking
        // confirmation.
        act(owner, token, "park/status", "'status':'parking'");
        AppHost.push("Requisição");
        host.waitScreen("i05d_parking_confirm");
        act(driver, token, "park/status", "'status':'parking'");
        act(owner, token, "park/status", "'status':'departing'");
        AppHost.push("Requisição");
        host.waitScreen("i05g_departing_confirm");
        act(driver, token, "park/status", "'status':'departing'");
        act(driver, token, "avaliacao", "'avaliacao':5.0,'comentario':''");
        // Once both sides have rated, the pending check opens the payment.
        act(owner, token, "avaliacao", "'avaliacao':5.0,'comentario':''");
        AppHost.push("Requisição");
        host.waitScreen("i05i_customer_payment");
        // The short stay is billed as one whole hour at valor_avulso 8.0, just as
        // OccupationRuleTest bills 30 minutes as one hour.
        assertEquals("R$ 8,00", host.text(R.id.customerPaymentTotal));
    }
}
