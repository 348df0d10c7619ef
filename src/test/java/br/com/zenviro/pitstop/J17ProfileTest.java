/*
 * Runs a signed-in user through the profile screens. A profile edit is refused for an empty phone
 * and then saved, a password change is refused for a mismatched confirmation and then saved, and a
 * camera photo replaces the empty one. It ends by logging out and back in: the old password is
 * turned away, and the new one brings the saved phone back from the backend. save reads the
 * message right after the click, so it is used only for the refused saves; photo measures what the
 * profile image view shows.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J17ProfileTest {

    private final AppHost host = new AppHost();

    /**
     * Clicks and expects exactly this message, which leaves the form open for the retry that
     * follows.
     */
    private void save(int button, String error) {
        host.click(button);
        assertEquals(error, host.errorMessage());
    }

    /** The width of the profile photo on show, 0 while none. */
    private int photo() {
        Drawable shown = ((ImageView) host.view(R.id.myProfilePhoto)).getDrawable();
        // A view with no drawable, or with a drawable that is not a bitmap, counts as 0, since
        // instanceof is false for null.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : 0;
    }

    @Test
    public void profileSavesPasswordChangesAndCameraPhotoIsShown() throws Exception {
        host.startRegistered("Elisa Prado", "j17.profile@example.com");
        host.click(R.id.mainMenu);
        host.clickDialog(R.id.sideMenuProfileName);
        host.waitScreen("i10a_my_profile");
        host.click(R.id.myProfileEdit);
        host.waitScreen("i10b_change_profile");
        // The edit form opens filled with the document number stored at registration.
        assertEquals("52998224725", host.text(R.id.changeProfileCPF));
        // Emptying the phone is enough for the required-field refusal below.
        host.type(R.id.changeProfilePhone, "");
        save(R.id.changeProfileSave, "O telefone do usuário deve ser preenchido!");
        host.type(R.id.changeProfilePhone, "11955554444");
        host.type(R.id.changeProfileName, "Elisa Prado Lima");
        host.click(R.id.changeProfileSave);
        host.waitScreen("i10a_my_profile");
        assertEquals("Elisa Prado Lima", host.text(R.id.myProfileName));

        host.click(R.id.myProfilePassword);
        host.waitScreen("i10c_change_password");
        host.type(R.id.changePwdOld, "senha123");
        host.type(R.id.changePwdNew1, "nova4567");
        // The confirmation differs from the new password only in its last character, and that
        // alone triggers the refusal.
        host.type(R.id.changePwdNew2, "nova4568");
        save(R.id.changePwdSave, "Senha nova inválida!");
        host.type(R.id.changePwdNew2, "nova4567");
        host.click(R.id.changePwdSave);
        host.waitScreen("i10a_my_profile");

        // The new account starts with no photo, so the width reads 0 before the camera is used.
        assertEquals(0, photo());
        host.click(R.id.myProfilePhoto);
        host.takePicture();
        // the photo comes back from the backend under its new name, rounded to 200 pixels
        host.waitFor("the new photo", () -> "i10a_my_profile".equals(host.screen()) && photo() == 200);
        assertTrue(MapsActivity.session.getUserRecord().foto.endsWith(".png"));

        // after a logout only the new password logs in, and the refreshed profile comes back
        host.activity.onBackPressed();
        host.waitScreen("i03a_main");
        host.click(R.id.mainMenu);
        host.clickDialog(R.id.sideMenuLogout);
        host.login("j17.profile@example.com", "senha123");
        assertEquals("Usuário ou senha inválidos. Tente novamente!", host.errorMessage());
        host.login("j17.profile@example.com", "nova4567");
        // A location fix is fed on every poll, not just once, until the main screen shows after
        // the login.
        host.waitFor("main", () -> { host.fix(AppHost.LAT, AppHost.LON); return "i03a_main".equals(host.screen()); });
        assertEquals("11955554444", MapsActivity.session.getUserRecord().telefone);
    }
}
