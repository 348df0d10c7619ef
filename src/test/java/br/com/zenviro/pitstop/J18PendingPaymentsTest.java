/*
 * Gives a new user one finished reservation against another account and checks the
 * pending-payments screen. It expects one row naming the other account and its address and ending
 * in R$ 12,50, and a tap on that row that reports the payment as reprocessed.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J18PendingPaymentsTest {

    @Test
    public void unpaidChargeIsListedAndATapShowsTheConfirmation() throws Exception {
        AppHost host = new AppHost();
        host.startRegistered("Fabio Melo", "j18.pending@example.com");
        AppHost.finishedReservation(MapsActivity.session.getUserRecord().token,
                AppHost.account("Gustavo Dias", "j18.owner@example.com"));
        host.click(R.id.mainMenu);
        host.clickDialog(R.id.sideMenuPayment);
        host.waitScreen("i16a_pending_payments");
        String row = host.rows(R.id.pagPendListview, 1).get(0);
        // Only the start and the end of the row are fixed; the field between the address and the
        // amount is left unchecked.
        assertTrue(row, row.startsWith("Gustavo Dias | Rua do Ouvidor 90 | ") && row.endsWith(" | R$ 12,50"));
        host.clickItem(R.id.pagPendListview, 0);
        assertEquals("Pagamento reprocessado com sucesso", host.errorMessage());
    }
}
