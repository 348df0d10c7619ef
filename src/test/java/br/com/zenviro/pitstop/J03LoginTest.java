/*
 * Covers login and session persistence. A registered user logs out, fails with a wrong password,
 * then logs in, and a new AppHost started with startAgain opens on the main screen until logout. A
 * second test saves a token the server refuses and expects the app to clear it and show login.
 * logout is shared by both paths and checks the saved token is gone afterwards.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import base.Preferences;

@RunWith(RobolectricTestRunner.class)
public class J03LoginTest {

    /**
     * Opens the side menu dialog, picks logout, waits for login and checks the "token" preference
     * is the empty string; the caller must be on a screen with the main menu button.
     */
    private static void logout(AppHost host) {
        host.click(R.id.mainMenu);
        host.waitDialog();
        host.clickDialog(R.id.sideMenuLogout);
        host.waitScreen("i02a_login");
        assertEquals("", Preferences.get(host.activity, "token"));
    }

    @Test
    public void loginStaysLoggedInAcrossRestartUntilLogout() {
        AppHost host = new AppHost();
        host.startRegistered("Bruno Lima", "j03-bruno@example.com");
        logout(host);

        host.login("j03-bruno@example.com", "errada");
        assertTrue(host.waitDialog().contains("Usuário ou senha inválidos. Tente novamente!"));
        // The error dialog is dismissed with its OK button before the second login is typed.
        host.clickDialog(R.id.i00b_ok);
        host.login("j03-bruno@example.com", "senha123");
        host.waitScreen("i03a_main");
        assertEquals("Bruno Lima", MapsActivity.session.getUserRecord().nome);
        // the stand-in's push token reached usuario/login: the answer says push is set
        assertEquals(1, MapsActivity.session.getUserRecord().push);
        host.stop();

        AppHost again = new AppHost();
        // startAgain reuses the saved token: reaching the main screen with the right email proves
        // the session came back without a login.
        again.startAgain();
        again.waitScreen("i03a_main");
        assertEquals("j03-bruno@example.com", MapsActivity.session.getUserRecord().email);
        logout(again);
    }

    @Test
    public void startWithATokenTheServerRefusesClearsItAndOpensLogin() {
        // The token is saved before any host exists, so the app meets it on start; afterwards the
        // preference must be empty, not the refused value.
        Preferences.set(RuntimeEnvironment.getApplication(), "token", "not-a-session");
        AppHost host = new AppHost();
        host.startAgain();
        host.waitScreen("i02a_login");
        assertEquals("", Preferences.get(host.activity, "token"));
    }
}
