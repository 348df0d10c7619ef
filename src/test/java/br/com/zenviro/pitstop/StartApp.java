package br.com.zenviro.pitstop;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app as Android would, against the replacement backend,
 * prints the first screen with its texts and saves its screenshot. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.start();
        // Skips an empty name and the loading screen, so the printed screen is the first real one.
        AppHost.waitFor("the first screen", () -> {
            String screen = host.screen();
            return !screen.isEmpty() && !screen.equals("i01a_loading");
        });
        // The NATIVE graphics mode on the class is what draws real pixels into the screenshot.
        File shot = host.screenshot("start");
        // The backend's port is chosen at run time, so it is printed.
        System.out.println("Backend: http://127.0.0.1:" + AppHost.backend.getPort() + "/webservice");
        System.out.println("Screen: " + host.screen());
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
