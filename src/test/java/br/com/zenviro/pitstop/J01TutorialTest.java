/*
 * Drives the first-run tutorial through AppHost: swipes cross three screens, one backward swipe
 * returns a screen, and the final button leads to login. A second host started after stop() must
 * open straight on login. The second test leaves the tutorial from its first screen with the jump
 * control.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J01TutorialTest {

    @Test
    public void firstStartShowsTutorialThenLaterStartsGoStraightToLogin() {
        AppHost host = new AppHost();
        host.start();
        host.waitScreen("i01b_how_to_find");
        host.swipe(R.id.howToFindContent, true);
        host.waitScreen("i01c_how_to_rent");
        host.swipe(R.id.howToRentContent, true);
        host.waitScreen("i01d_how_to_street");
        // A false swipe goes back one screen, so the sequence checks both directions before the
        // final button.
        host.swipe(R.id.howToStreetContent, false);
        host.waitScreen("i01c_how_to_rent");
        host.swipe(R.id.howToRentContent, true);
        host.waitScreen("i01d_how_to_street");
        host.click(R.id.howToStreetButton);
        host.waitScreen("i02a_login");
        host.stop();

        // A new host in the same test must skip the tutorial, so the first host's run decides
        // where the app opens.
        AppHost again = new AppHost();
        again.start();
        again.waitScreen("i02a_login");
        assertEquals("i02a_login", again.screen());
    }

    @Test
    public void jumpLeavesTheTutorialForLogin() {
        AppHost host = new AppHost();
        host.start();
        host.waitScreen("i01b_how_to_find");
        host.click(R.id.howToFindJump);
        host.waitScreen("i02a_login");
    }
}
