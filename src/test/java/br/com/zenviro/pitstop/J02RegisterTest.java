/*
 * Registers a user through the app and checks the session's user record and the stored token. It
 * then logs out and registers again with the same email. That second attempt must end in a dialog
 * while the register screen stays on show.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.Preferences;

@RunWith(RobolectricTestRunner.class)
public class J02RegisterTest {

    @Test
    public void registerLogsInThenTheSameEmailIsRefused() {
        AppHost host = new AppHost();
        // startRegistered leaves the app logged in, so the name in MapsActivity.session and a
        // non-empty "token" preference are the evidence of the automatic login.
        host.startRegistered("Ana Conceição", "j02-ana@example.com");
        assertEquals("Ana Conceição", MapsActivity.session.getUserRecord().nome);
        assertFalse(Preferences.get(host.activity, "token").isEmpty());

        host.click(R.id.mainMenu);
        host.waitDialog();
        host.clickDialog(R.id.sideMenuLogout);
        host.waitScreen("i02a_login");
        host.click(R.id.loginRecord);
        host.waitScreen("i02b_register");
        host.type(R.id.recordName, "Outra Pessoa");
        host.type(R.id.recordEmail, "j02-ana@example.com");
        host.type(R.id.recordPassword, "outra123");
        host.click(R.id.recordExecute);
        // The name and password differ from the first account, so only the repeated email can
        // cause the refusal, and the app must not leave the register screen.
        assertTrue(host.waitDialog().contains("Usuário não cadastrado!"));
        assertEquals("i02b_register", host.screen());
    }
}
