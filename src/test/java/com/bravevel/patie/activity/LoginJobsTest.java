package com.bravevel.patie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.AppTestSupport;
import com.bravevel.patie.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in from the app's start: phone and password on LoginSubActivity lead home with an
 * authenticated XMPP connection.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private AppTestSupport app;

    @Before
    public void startServers() throws Exception {
        app = AppTestSupport.start();
    }

    @After
    public void stopServers() {
        app.stop();
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        String userId = app.createAccount("13800000001", "secret1", "Ann");

        MainActivity main = app.login("13800000001", "secret1");

        assertNotNull(main);
        assertEquals(userId, Prefs.getUser(main).getUser_id());
        assertEquals(userId + "@im.example/mobile", YHApplication.getInstance().getXmppConnection().getUser());
    }
}
