package learning.com.learning;

import android.app.Activity;

import org.junit.Test;

import learning.com.learning.util.SharedPreferenceManager;

/**
 * The README's start command: launches the app's launcher activity against the stub API server,
 * follows the screens it opens until the splash is past, lets that screen load, and prints it.
 * With -Dstart.token=... the app starts with that token kept, as after an earlier login.
 */
public class Start extends Host {

    @Test
    public void run() {
        String token = System.getProperty("start.token");
        if (token != null) {
            SharedPreferenceManager.getInstance().setToken(token);
        }
        Activity screen = launch();
        while (screen instanceof WelcomeActivity || screen.isFinishing()) {
            screen = follow(screen);
        }
        long loaded = System.currentTimeMillis() + 3000;
        runUntil("the screen to load", () -> System.currentTimeMillis() >= loaded);
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.print(texts(screen.getWindow().getDecorView()));
    }
}
