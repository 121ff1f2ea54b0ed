/*
 * Each test gets fresh servers from AppTestSupport.start, and stopServers stops them after the
 * test. Accounts, tokens and XMPP sessions therefore do not carry over from one test to the next.
 * A test creates an account on the HTTP server and drives the screens by tapping and typing,
 * taking each following screen with app.next. It then checks the user stored in Prefs, the
 * application's XMPP connection and the server's token records. Results that arrive later, such as
 * toasts or a closed connection, are polled with app.waitFor up to a timeout in milliseconds.
 */
package com.bravevel.patie.activity;

import static com.bravevel.patie.AppTestSupport.tap;
import static com.bravevel.patie.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevel.base.YHApplication;
import com.bravevel.base.model.UserModel;
import com.bravevel.patie.AppTestSupport;
import com.bravevel.patie.R;
import com.bravevel.patie.utils.Prefs;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in and out from the app's start: phone and password on LoginSubActivity lead home with
 * an authenticated XMPP connection; a wrong password is refused on the screen; QQ, WeChat and Weibo
 * sign-ins on LoginActivity lead home and sign in again on the next start; logout in
 * SettingsActivity and a login on another device both end on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Fresh harness per test; besides driving the app it exposes the servers as app.servers.http
     * and app.servers.xmpp, which the tests query directly.
     */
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

        assertEquals(userId, Prefs.getUser(main).getUser_id());
        assertEquals(userId + "@im.example/mobile", YHApplication.getInstance().getXmppConnection().getUser());
    }

    @Test
    public void refusesAWrongPassword() {
        app.createAccount("13800000002", "secret1", "Ann");
        app.launchApp();
        tap(app.next(LoginActivity.class), R.id.activity_login_btn_login);
        LoginSubActivity form = app.next(LoginSubActivity.class);
        type(form, R.id.activity_login_edit_username, "13800000002");
        type(form, R.id.activity_login_edit_password, "secret2");
        tap(form, R.id.activity_login_btn_login);

        // The toast appears only after the server answers, so the exact failure text is polled for
        // up to 10000 ms.
        app.waitFor("the refusal", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A refused login must leave no partial sign-in: the form stays open, no further activity
        // was started and no token was stored.
        assertFalse(form.isFinishing());
        assertNull(shadowOf(YHApplication.getInstance()).getNextStartedActivity());
        assertNull(Prefs.getUser(form).getToken());
    }

    @Test
    public void signsInWithQqWeChatAndWeiboAndAgainOnTheNextStart() {
        int[] buttons = {R.id.activity_login_btn_qq, R.id.activity_login_btn_wx, R.id.activity_login_btn_wb};
        // Expected user types, paired with buttons by index: QQ gives 1, WeChat 3 and Weibo 2, so
        // the order differs from the button order.
        int[] types = {1, 3, 2};
        Set<String> accounts = new HashSet<>();
        for (int i = 0; i < buttons.length; i++) {
            app.launchApp();
            tap(app.next(LoginActivity.class), buttons[i]);
            MainActivity main = app.next(MainActivity.class);
            UserModel user = Prefs.getUser(main);
            assertEquals(types[i], user.getType());
            // Set.add returns false for an id already seen, so this fails if two platforms land on
            // one account.
            assertTrue(accounts.add(user.getUser_id())); // a new account per platform
            app.idle(1000); // the home screen settles (its first-run guide opens after a short delay)
            app.closeApp();

            app.launchApp(); // signs in again by itself
            assertEquals(user.getUser_id(), Prefs.getUser(app.next(MainActivity.class)).getUser_id());
            app.closeApp();
            // Without this, the next iteration's launch would sign in automatically with this
            // account and never show LoginActivity.
            Prefs.clearUserInfo(main); // as logging out does
        }
    }

    @Test
    public void logsOutFromTheSettings() {
        app.createAccount("13800000003", "secret1", "Ann");
        MainActivity main = app.login("13800000003", "secret1");
        String token = Prefs.getUser(main).getToken();
        // Captured before logout so the later wait checks this same connection object, whatever
        // the application holds by then.
        AbstractXMPPConnection connection = YHApplication.getInstance().getXmppConnection();

        tap(main, R.id.guest_setting);
        SettingsActivity settings = app.next(SettingsActivity.class);
        tap(settings, R.id.exit_app);
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView items = choice.findViewById(R.id.fw_popup_window_list);
        // performItemClick below selects position 0 blindly, so the first entry must be the logout
        // item.
        assertEquals("注销登录", items.getAdapter().getItem(0).toString());
        items.performItemClick(null, 0, 0);

        // Logout must pass through WelcomeActivity first and then reach LoginActivity, in that
        // order.
        app.next(WelcomeActivity.class);
        LoginActivity login = app.next(LoginActivity.class);
        app.waitFor("the XMPP connection closed", () -> !connection.isConnected(), 5000);
        // The server no longer maps the old token to a user, so logout revoked it on the server
        // and not only in Prefs.
        assertNull(app.servers.http.userIdForToken(token));
        assertNull(Prefs.getUser(login).getToken());
    }

    @Test
    public void loginOnAnotherDeviceLogsOut() throws Exception {
        String userId = app.createAccount("13800000004", "secret1", "Ann");
        MainActivity main = app.login("13800000004", "secret1");

        // The tablet logs in to the XMPP server as the same account with the same token, and the
        // app's session is expected to end as if logged out.
        XMPPTCPConnection tablet = loginOnATablet(userId, Prefs.getUser(main).getToken());

        app.next(WelcomeActivity.class);
        LoginActivity login = app.next(LoginActivity.class);
        assertConflictNotice();
        // Unlike logout, where the test only waits for the connection to close, here the
        // application's connection reference must already be null.
        assertNull(YHApplication.getInstance().getXmppConnection());
        assertNull(Prefs.getUser(login).getToken());
        tablet.disconnect();
    }

    @Test
    public void startingAgainAfterALoginOnAnotherDeviceLogsOut() throws Exception {
        String userId = app.createAccount("13800000005", "secret1", "Ann");
        MainActivity main = app.login("13800000005", "secret1");
        String token = Prefs.getUser(main).getToken();
        // The tablet logs in while the app is closed, so the conflict can only surface when the
        // app connects again on its next start.
        app.closeApp();
        XMPPTCPConnection tablet = loginOnATablet(userId, token);

        app.launchApp(); // logs in again by itself; the XMPP server refuses this device
        // The automatic login still reaches MainActivity before the refusal sends the app through
        // WelcomeActivity to LoginActivity.
        app.next(MainActivity.class);
        app.next(WelcomeActivity.class);
        LoginActivity login = app.next(LoginActivity.class);
        assertConflictNotice();
        assertNull(Prefs.getUser(login).getToken());
        tablet.disconnect();
    }

    /** Another device of the same account logs in to the XMPP server (a manual login, type 1). */
    private XMPPTCPConnection loginOnATablet(String userId, String token) throws Exception {
        XMPPTCPConnectionConfiguration.Builder other = XMPPTCPConnectionConfiguration.builder();
        other.setUsernameAndPassword(userId, token);
        // The device name Tablet is the one the conflict notice quotes back to the app.
        other.setdDev_name("Tablet");
        other.setDev_id("tablet-1");
        other.setLogin_type("1");
        other.setResource("mobile");
        other.setHost("127.0.0.1");
        other.setPort(app.servers.xmpp.getPort());
        other.setServiceName("im.example");
        other.setSendPresence(false);
        XMPPTCPConnection tablet = new XMPPTCPConnection(other.build());
        // connect must precede login; the login is what displaces the app's session.
        tablet.connect();
        tablet.login();
        return tablet;
    }

    private static void assertConflictNotice() {
        // Reads the most recent dialog, so it must be called right after the screen that shows the
        // notice; the expected text embeds the device name from loginOnATablet.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        TextView message = notice.findViewById(R.id.view_custom_dialog_title);
        assertEquals("当前账号已在另一设备\"Tablet\"上登录，请重新登录。", message.getText().toString());
    }
}
