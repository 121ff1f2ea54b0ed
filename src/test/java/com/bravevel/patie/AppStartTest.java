/*
 * Starts the app from its launcher against in-process test servers, which AppTestSupport starts
 * before each test and stops after it. One test saves the first screen and follows the app to
 * LoginActivity. The other logs in, closes the app and checks that the next launch reaches
 * MainActivity with an authenticated XMPP connection.
 */
package com.bravevel.patie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.activity.LoginActivity;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.WelcomeActivity;
import com.bravevel.patie.utils.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the stand-in servers run in-process, the app starts from its launcher
 * (YHApplication and WelcomeActivity), a picture of the first screen goes to
 * target/screens/first-screen.png, and with no one logged in the app moves on to LoginActivity;
 * with a saved login it logs in again by itself and goes home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private AppTestSupport app;

    @Before
    public void startServers() throws Exception {
        app = AppTestSupport.start();
    }

    @After
    public void stopServers() {
        // stop calls closeApp first, so screens and the XMPP connection are gone before the
        // servers stop.
        app.stop();
    }

    @Test
    public void startsOnTheWelcomeScreenAndMovesOnToLogin() throws Exception {
        WelcomeActivity welcome = app.launchApp();
        saveScreen(welcome.getWindow().getDecorView(), new File("target/screens/first-screen.png"));

        // next waits up to 15 s for WelcomeActivity's startActivity and fails if it names another
        // class.
        LoginActivity login = app.next(LoginActivity.class);
        assertTrue(login.findViewById(R.id.activity_login_btn_login).isShown());
        assertTrue(login.findViewById(R.id.activity_login_btn_regist).isShown());
    }

    @Test
    public void logsInAgainOnTheNextStart() {
        app.createAccount("13400000001", "secret1", "Gus");
        app.login("13400000001", "secret1");
        // Forgets the token and connection held in memory but keeps preferences, so the next
        // launch has only the saved login.
        app.closeApp();

        app.launchApp();
        MainActivity main = app.next(MainActivity.class);
        // Polled for up to 20 s, because MainActivity can start before the reconnect is
        // authenticated.
        app.waitFor("the XMPP connection", () -> YHApplication.getInstance().getXmppConnection() != null
                && YHApplication.getInstance().getXmppConnection().isAuthenticated(), 20000);
        assertTrue(main.getIntent().getBooleanExtra("isAuto", false));
        assertEquals("2", Prefs.getLoginType(main));
    }

    private static void saveScreen(View root, File file) throws Exception {
        // An unmeasured decor view is 0×0, and createBitmap rejects zero sizes, so 1080×1920 is
        // used then.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect; the assert fails the test if
            // encoding returns false.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
