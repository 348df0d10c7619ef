/*
 * A driver writes to a space's owner from its detail screen; the owner reads the pending message
 * and answers through server calls; a push then brings the driver back to the conversation with
 * both texts. conversation turns the message list into one string so whole conversations compare
 * in order.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: driver and owner talk about a space; the owner answers from his phone. */
@RunWith(RobolectricTestRunner.class)
public class J12MessagesTest {

    /**
     * JSON is written with single quotes; each ' becomes " before AppHost.request.
     */
    private static String call(String uri, String json) throws Exception {
        return AppHost.request(uri, json.replace('\'', '"'));
    }

    /** The texts of the conversation on show, in order. */
    private static String conversation(AppHost host) {
        // Each text ends with "|": an empty list gives "" and two messages give "a|b|"; every item
        // must be a MessageRecord.
        ListView list = host.view(R.id.messageListview);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            texts.append(((record.MessageRecord) list.getItemAtPosition(i)).texto).append('|');
        }
        return texts.toString();
    }

    @Test
    public void driverWritesFromDetailOwnerReadsAndAnswersPushOpensConversation() throws Exception {
        String owner = AppHost.account("Dono r12", "dono.r12@example.com");
        String park = AppHost.value(call("estacionamento/create", "{'token':'" + owner + "','endereco':'Rua r12','numero':'12',"
                + "'cidade':'Sao Paulo','estado':'SP','lat':'" + (AppHost.LAT + 0.0001) + "','lon':'" + AppHost.LON + "',"
                + "'valor_avulso':'5.0'}"), "id");
        String driver = AppHost.account("Duda r12", "duda.r12@example.com");
        String vehicle = AppHost.value(call("veiculo/create", "{'token':'" + driver + "','brand':'Fiat','model':'Uno',"
                + "'license':'MSG1212','color':'Azul'}"), "idvehic");
        call("payment/customerCCInsert", "{'token':'" + driver + "','cc_number':'4111111111111111','cc_fullname':'DUDA',"
                + "'cc_expirationmonth':'12','cc_expirationyear':'30'}");
        AppHost host = new AppHost();
        host.loginToMain("duda.r12@example.com");
        host.openParking("Rua r12");

        host.click(R.id.detailParkChat);
        host.waitScreen("i07a_message");
        assertEquals("Dono r12", host.text(R.id.messageName));
        assertEquals("Rua r12", host.text(R.id.messageAddress));
        host.type(R.id.messageContent, "A vaga esta livre?");
        host.click(R.id.messageButton);
        // Waits for the list to show exactly the sent text.
        AppHost.waitFor("sent message", () -> conversation(host).equals("A vaga esta livre?|"));

        String ids = "'estacionamentoid':'" + park + "','idvehic':'" + vehicle + "'";
        // The owner's pending messages must name the driver's vehicle.
        assertTrue(call("park/messagePending", "{'token':'" + owner + "'}").contains("\"idvehic\":" + vehicle));
        // The owner's list shows the text with from "2".
        assertTrue(call("park/messageList", "{'token':'" + owner + "'," + ids + "}")
                .contains("{\"from\":\"2\",\"texto\":\"A vaga esta livre?\""));
        // The owner answers with an empty from field.
        call("park/message", "{'token':'" + owner + "'," + ids + ",'from':'','text':'Sim, pode vir'}");

        // Leaving for the detail screen first means the push, not a screen already open, must
        // bring the conversation back.
        host.click(R.id.messageBack);
        host.waitScreen("i04a_park_detail");
        AppHost.push("Nova mensagem");
        host.waitScreen("i07a_message");
        // Both texts in order and the owner's name and address must show after the push.
        AppHost.waitFor("conversation", () -> conversation(host).equals("A vaga esta livre?|Sim, pode vir|")
                && host.text(R.id.messageName).equals("Dono r12") && host.text(R.id.messageAddress).equals("Rua r12"));
    }
}
