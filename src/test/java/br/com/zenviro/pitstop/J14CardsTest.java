/*
 * Robolectric test of the credit card screens: list, first entry through holder data and address,
 * show, update, making a card current, delete, and a card stored by the backend with only its
 * year. The cards helper waits for the list screen and returns its rows, and fillCard fills the
 * edit form with fixed values except number and name. Each step waits for the expected screen
 * before typing or reading, so actions follow the app's screen changes in order.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J14CardsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    private List<String> cards(int count) {
        host.waitScreen("i20a_cc_list");
        // Returns the row texts, expecting count of them.
        return host.rows(R.id.ccListListview, count);
    }

    private void fillCard(String number, String name) {
        host.waitScreen("i20c_cc_edit");
        host.type(R.id.ccEditNumber, number);
        host.type(R.id.ccEditCvc, "123");
        // "7/30" is shown later as 07/2030 in the list.
        host.type(R.id.ccEditExpiration, "7/30");
        host.type(R.id.ccEditName, name);
        host.type(R.id.ccEditBirthdate, "5/3/87");
        host.type(R.id.ccEditPhone, "(11) 98765-4321");
        host.type(R.id.ccEditTaxdoc, "529.982.247-25");
    }

    @Test
    public void firstCardThroughHolderAndAddressThenShowUpdateDefaultDelete() throws Exception {
        host.startRegistered("Carla Souza", "j14.cards@example.com");
        host.click(R.id.mainMenu);
        host.clickDialog(R.id.sideMenuCC);
        cards(0);
        host.click(R.id.ccListAdd);
        // With no card saved, adding one starts at the holder data. The tax document filled at
        // registration is already there.
        host.waitScreen("i22a_user_data");
        assertEquals("529.982.247-25", host.text(R.id.userDataATaxDoc));
        // Month 13 is refused, and the form stays on the same screen.
        host.type(R.id.userDataABirthDate, "31/13/1987");
        host.click(R.id.userDataWrite);
        assertEquals("Data de nascimento inválida!", host.errorMessage());
        host.type(R.id.userDataABirthDate, "5/3/87");
        host.click(R.id.userDataWrite);
        host.waitScreen("i22b_user_address");
        host.type(R.id.userAddressStreet, "Avenida Paulista");
        host.type(R.id.userAddressNumber, "1000");
        host.type(R.id.userAddressCity, "São Paulo");
        host.type(R.id.userAddressState, "SP");
        host.click(R.id.userAddressWrite);
        fillCard("4111 1111 1111 111", "CARLA SOUZA");
        host.click(R.id.ccEditWrite);
        // One digit short is refused.
        assertEquals("Número do cartão inválido!", host.errorMessage());
        host.type(R.id.ccEditNumber, "4111 1111 1111 1111");
        host.click(R.id.ccEditWrite);
        // A row shows the number in groups of four, the name, MM/YYYY and "corrente" for the
        // current card. The first card saved is current.
        assertEquals(Arrays.asList("4111 1111 1111 1111 | CARLA SOUZA | 07/2030 | corrente"), cards(1));

        host.clickItem(R.id.ccListListview, 0);
        host.waitScreen("i20b_cc_show");
        assertEquals("07/2030", host.text(R.id.ccShowExpiration));
        // The select button is hidden for the card that is already current.
        assertEquals(View.GONE, host.view(R.id.ccShowSelect).getVisibility());
        host.click(R.id.ccShowUpdate);
        host.waitScreen("i20c_cc_edit");
        // The phone typed as "(11) 98765-4321" is stored and shown as "+55 (11) 987654321".
        assertEquals("+55 (11) 987654321", host.text(R.id.ccEditPhone));
        host.type(R.id.ccEditName, "CARLA M SOUZA");
        // a field refused after the name keeps the whole card as it was
        host.type(R.id.ccEditPhone, "9");
        host.click(R.id.ccEditWrite);
        assertEquals("Telefone inválido!", host.errorMessage());
        host.click(R.id.ccEditBack);
        host.waitScreen("i20b_cc_show");
        assertEquals("CARLA SOUZA", host.text(R.id.ccShowName));
        host.click(R.id.ccShowUpdate);
        host.waitScreen("i20c_cc_edit");
        host.type(R.id.ccEditName, "CARLA M SOUZA");
        host.click(R.id.ccEditWrite);
        assertEquals(Arrays.asList("4111 1111 1111 1111 | CARLA M SOUZA | 07/2030 | corrente"), cards(1));

        // with a card saved, its holder and address are reused and the card form opens at once
        host.click(R.id.ccListAdd);
        fillCard("5555444433331111", "C SOUZA");
        host.click(R.id.ccEditWrite);
        // The number typed without spaces is listed grouped, and the new card is not current.
        assertEquals("5555 4444 3333 1111 | C SOUZA | 07/2030", cards(2).get(1));
        host.clickItem(R.id.ccListListview, 1);
        host.waitScreen("i20b_cc_show");
        // Selecting the second card moves the "corrente" mark from the first to it.
        host.click(R.id.ccShowSelect);
        assertEquals(Arrays.asList("4111 1111 1111 1111 | CARLA M SOUZA | 07/2030",
                "5555 4444 3333 1111 | C SOUZA | 07/2030 | corrente"), cards(2));

        host.clickItem(R.id.ccListListview, 0);
        host.waitScreen("i20b_cc_show");
        host.click(R.id.ccShowDelete);
        assertEquals(Arrays.asList("5555 4444 3333 1111 | C SOUZA | 07/2030 | corrente"), cards(1));

        // a card stored with its year alone opens for editing, its expiry left blank
        AppHost.request("payment/customerCCInsert", "{\"token\":\"" + MapsActivity.session.getUserRecord().token
                + "\",\"cc_number\":\"4111111111111111\",\"cc_fullname\":\"C M SOUZA\",\"cc_expirationyear\":\"2030\"}");
        // Opening a card and going back reloads the list, which brings in the card inserted on the
        // server.
        host.clickItem(R.id.ccListListview, 0);
        host.waitScreen("i20b_cc_show");
        host.click(R.id.ccShowBack);
        cards(2);
        host.clickItem(R.id.ccListListview, 1);
        host.waitScreen("i20b_cc_show");
        host.click(R.id.ccShowUpdate);
        host.waitScreen("i20c_cc_edit");
        assertEquals("C M SOUZA", host.text(R.id.ccEditName));
        // The card has no month, so the expiry field opens empty while the name is filled.
        assertEquals("", host.text(R.id.ccEditExpiration));
    }
}
