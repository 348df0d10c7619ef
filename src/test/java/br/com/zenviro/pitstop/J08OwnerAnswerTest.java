/*
 * Plays the owner's side: the owner and the space are made by server calls, two drivers ask for
 * the space through park/begin, and the owner answers in the app. The drivers' later steps are
 * park/status and avaliacao calls, each followed by AppHost.push to move the owner's screen.
 * Checks cover the refused driver's polling, the owner's screens, the stored owner evaluation and
 * the payment state.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: the owner answers requests for his space; the drivers act from their own phones. */
@RunWith(RobolectricTestRunner.class)
public class J08OwnerAnswerTest {

    /**
     * JSON is written with single quotes; each ' becomes " before AppHost.request.
     */
    private static String call(String uri, String json) throws Exception {
        return AppHost.request(uri, json.replace('\'', '"'));
    }

    /** A driver with a vehicle asks for the space; returns {driver token, transaction token}. */
    private static String[] request(String park, String name) throws Exception {
        String driver = AppHost.account(name, name.replace(' ', '.') + "@example.com");
        String vehicle = AppHost.value(call("veiculo/create", "{'token':'" + driver + "','brand':'VW','model':'Gol',"
                + "'license':'GOL" + name.length() + "','color':'Preto'}"), "idvehic");
        // park/begin with tipo avulso and status pending answers with the tokentransaction that
        // status and polling need later.
        return new String[]{driver, AppHost.value(call("park/begin", "{'token':'" + driver + "','tipo':'avulso','status':'pending',"
                + "'estacionamentoid':'" + park + "','idvehic':'" + vehicle + "','lat':'-23.56','lon':'-46.65'}"), "tokentransaction")};
    }

    /**
     * party[0] is the driver token and party[1] the transaction token, in the order request
     * returns them.
     */
    private static String status(String[] party, String st) throws Exception {
        return call("park/status", "{'token':'" + party[0] + "','tokentransaction':'" + party[1] + "','status':'" + st + "'}");
    }

    private static void confirm(AppHost host, int button) {
        host.click(button);
        host.waitDialog();
        host.clickDialog(R.id.i00e_ok);
    }

    @Test
    public void ownerRefusesOneAcceptsOtherConfirmsArrivalDepartureEvaluatesAndCharges() throws Exception {
        String owner = AppHost.account("Dono r8", "dono.r8@example.com");
        // The space has two places and an hourly price of 12.0; its id is what both drivers name
        // in park/begin.
        String park = AppHost.value(call("estacionamento/create", "{'token':'" + owner + "','endereco':'Rua r8','numero':'8',"
                + "'cidade':'Sao Paulo','estado':'SP','lat':'-23.70','lon':'-46.60','vagas':'2','valor_avulso':'12.0'}"), "id");
        AppHost host = new AppHost();
        host.loginToMain("dono.r8@example.com");
        String[] first = request(park, "Ana r8");
        String[] second = request(park, "Bruno r8");
        // One push follows both requests; Ana's request is expected at row 0 of the list.
        AppHost.push("Nova requisição de vaga");
        host.waitScreen("i06a_supplier_request");
        host.clickItem(R.id.supplierRequestListview, 0);
        host.waitScreen("i06b_supplier_approval");
        assertEquals("Ana r8", host.text(R.id.supplierApprovalUserTitle));
        confirm(host, R.id.supplierApprovalRefused);
        // After the refusal the app moves on its own to the other pending request; the wait is for
        // the title to become Bruno r8 on the same screen.
        AppHost.waitFor("second request", () -> host.screen().equals("i06b_supplier_approval")
                && host.text(R.id.supplierApprovalUserTitle).equals("Bruno r8"));
        assertEquals("Rua r8 8", host.text(R.id.supplierApprovalParkTitle));
        confirm(host, R.id.supplierApprovalApproved);
        host.waitScreen("i03a_main");
        // The refused driver learns it only by polling, where reservation_stat must read rejected.
        assertTrue(call("park/polling", "{'token':'" + first[0] + "','tokentransaction':'" + first[1] + "'}")
                .contains("\"reservation_stat\":\"rejected\""));

        status(second, "parking");
        AppHost.push("Requisição atualizada");
        host.waitScreen("i06c_supplier_parked");
        confirm(host, R.id.supplierParkedApprove);
        host.waitScreen("i03a_main");
        status(second, "departing");
        AppHost.push("Requisição atualizada");
        host.waitScreen("i06d_supplier_departed");
        host.click(R.id.supplierDepartedRefuse);
        assertTrue(host.waitDialog().contains("Confirma a recusa do estacionamento?"));
        // Refuse asks for confirmation; cancelling keeps the screen so approve can follow.
        host.clickDialog(R.id.i00e_cancel);
        confirm(host, R.id.supplierDepartedApprove);
        host.waitScreen("i06e_payment_evaluate");
        assertEquals("Total: R$ 9,60", host.text(R.id.supplierEvaluationValue));

        // The driver's evaluation of 5.0 is sent before the owner evaluates.
        call("avaliacao", "{'token':'" + second[0] + "','tokentransaction':'" + second[1] + "','avaliacao':5.0,'comentario':'ok'}");
        host.type(R.id.supplierEvaluationComments, "Motorista pontual");
        host.click(R.id.supplierEvaluation4);
        host.waitScreen("i06f_customer_payment");
        assertEquals("Rua r8 8", host.text(R.id.i06fParkingTitle));
        host.click(R.id.i06fButton);
        host.waitScreen("i03a_main");
        String reserved = call("data/reserved", "{'tokentransaction':'" + second[1] + "'}");
        // The 4 button stores 4.0 as eval_sup with the owner's comment.
        assertEquals("4.0", AppHost.value(reserved, "eval_sup"));
        assertEquals("Motorista pontual", AppHost.value(reserved, "comment_sup"));
        // Once the charge screen is closed, the driver's polling is expected to report
        // payment_stat error.
        assertTrue(call("park/polling", "{'token':'" + second[0] + "','tokentransaction':'" + second[1] + "'}")
                .contains("\"payment_stat\":\"error\""));
    }
}
