/*
 * Opens the contact and about screens from the side menu and returns from each to the main screen.
 * Contact goes back through its own button, about through the system back.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J19ContactAboutTest {

    @Test
    public void contactAndAboutOpenFromTheMenuAndGoBackToTheMap() {
        AppHost host = new AppHost();
        host.startRegistered("Helena Costa", "j19.contact@example.com");
        host.click(R.id.mainMenu);
        host.clickDialog(R.id.sideMenuContact);
        host.waitScreen("i14a_contact");
        // The contact screen must yield just this one text.
        assertEquals("[Fale conosco]", host.texts().toString());
        host.click(R.id.faleConoscoBack);
        host.waitScreen("i03a_main");
        host.click(R.id.mainMenu);
        host.clickDialog(R.id.sideMenuAbout);
        host.waitScreen("i15a_about");
        host.activity.onBackPressed();
        host.waitScreen("i03a_main");
    }
}
