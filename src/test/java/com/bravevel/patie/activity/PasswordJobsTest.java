/*
 * Each test starts from fresh servers and drives the screens by tapping and typing. It then checks
 * the HTTP server's records directly: the SMS codes it sent, its stored password hashes and its
 * profile fields. A password is compared as EncryptUtils.encrypt of its plain text, lowercased.
 * ShadowToast keeps only the latest toast text, so each app.waitFor waits for the exact message
 * expected from the step just taken.
 */
package com.bravevel.patie.activity;

import static com.bravevel.patie.AppTestSupport.tap;
import static com.bravevel.patie.AppTestSupport.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.bravevel.base.YHApplication;
import com.bravevel.base.util.EncryptUtils;
import com.bravevel.patie.AppTestSupport;
import com.bravevel.patie.R;
import com.bravevel.patie.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Passwords: a forgotten one reset by SMS code from the login screen (FindPasswordActivity),
 * then a login with the new one; and a change in the settings (ChangePwdActivity), where a wrong
 * old password is refused; the message switches set there are still on after logging out and in
 * again with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {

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
    public void resetsAForgottenPasswordAndLogsInWithIt() {
        String phone = "13600000001";
        app.createAccount(phone, "secret1", "Dan");
        app.launchApp();
        tap(app.next(LoginActivity.class), R.id.activity_login_btn_login);
        LoginSubActivity login = app.next(LoginSubActivity.class);
        tap(login, R.id.textView_forgot_pass);
        FindPasswordActivity find = app.next(FindPasswordActivity.class);
        app.idle(500); // the screen asks whether a captcha is needed

        type(find, R.id.activity_find_edit_username, phone);
        tap(find, R.id.textView_send_verification);
        // The code is read from the server's record of sent SMS, so the test does not rely on a
        // fixed code; the wait covers the request's round trip.
        app.waitFor("the SMS code", () -> app.servers.http.lastSmsCode(phone) != null, 10000);
        type(find, R.id.activity_regist_edit_verification, app.servers.http.lastSmsCode(phone));
        type(find, R.id.activity_login_edit_password, "newpass1");
        tap(find, R.id.activity_login_btn_login);
        app.waitFor("the reset", () -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Finishing the reset screen returns to the same LoginSubActivity object held in login,
        // which is why the new password is typed there without another app.next.
        assertTrue(find.isFinishing());
        // Only the hash of newpass1 must match, proving the reset reached the server before the
        // login with it is tried.
        assertTrue(app.servers.http.hasPassword(phone, EncryptUtils.encrypt("newpass1").toLowerCase()));

        type(login, R.id.activity_login_edit_username, phone);
        type(login, R.id.activity_login_edit_password, "newpass1");
        tap(login, R.id.activity_login_btn_login);
        app.next(MainActivity.class);
    }

    @Test
    public void resetsToThePasswordEditedInTheShownField() {
        String phone = "13600000003";
        app.createAccount(phone, "secret1", "Fay");
        app.launchApp();
        tap(app.next(LoginActivity.class), R.id.activity_login_btn_login);
        LoginSubActivity login = app.next(LoginSubActivity.class);
        tap(login, R.id.textView_forgot_pass);
        FindPasswordActivity find = app.next(FindPasswordActivity.class);
        app.idle(500); // the screen asks whether a captcha is needed

        type(find, R.id.activity_find_edit_username, phone);
        tap(find, R.id.textView_send_verification);
        app.waitFor("the SMS code", () -> app.servers.http.lastSmsCode(phone) != null, 10000);
        type(find, R.id.activity_regist_edit_verification, app.servers.http.lastSmsCode(phone));
        type(find, R.id.activity_login_edit_password, "newpass1");
        // After the tap, the visible field is activity_login_edit_password2, so the server must
        // end with newpass2 rather than the newpass1 typed earlier.
        tap(find, R.id.imageView_password); // shown in the visible field, edited there, sent from there
        type(find, R.id.activity_login_edit_password2, "newpass2");
        tap(find, R.id.activity_login_btn_login);
        app.waitFor("the reset", () -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue("the server holds the password as edited in the shown field",
                app.servers.http.hasPassword(phone, EncryptUtils.encrypt("newpass2").toLowerCase()));
    }

    @Test
    public void changesThePasswordInTheSettings() {
        String phone = "13600000002";
        String userId = app.createAccount(phone, "secret1", "Eve");
        MainActivity main = app.login(phone, "secret1");
        app.waitFor("the own profile", () -> Prefs.getUserInfo(YHApplication.getInstance()) != null, 10000);

        tap(main, R.id.guest_setting);
        SettingsActivity settings = app.next(SettingsActivity.class);
        tap(settings, R.id.activity_set_guest_message_area);
        FragmentHostActivity notify = app.next(FragmentHostActivity.class);
        tap(notify, R.id.activity_set_guest_message_info_radio);
        tap(notify, R.id.activity_set_guest_message_disturb_radio);
        // The switches count as saved once the server profile's message field reads "1", so the
        // test waits for that before leaving the screen.
        app.waitFor("the switches saved", () -> "1".equals(app.servers.http.profile(userId).getString("message")), 10000);
        // settings is the earlier SettingsActivity object, still present beneath the notification
        // screen, so it is tapped directly.
        tap(settings, R.id.activity_set_guest_general_area);
        tap(app.next(FragmentHostActivity.class), R.id.fragment_setting_general_set_pwd_area);
        ChangePwdActivity change = app.next(ChangePwdActivity.class);

        // The wrong old password is tried first; the screen must refuse it and stay open so its
        // fields can be reused.
        type(change, R.id.activity_reset_pwd_edit_old_pwd, "secret9");
        type(change, R.id.activity_reset_pwd_edit_new_pwd, "newpass2");
        tap(change, R.id.activity_reset_pwd_btn_complete);
        app.waitFor("the wrong old password refused", () -> "旧密码不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(change.isFinishing());

        // Only the old password is retyped; the new password field still holds newpass2.
        type(change, R.id.activity_reset_pwd_edit_old_pwd, "secret1");
        tap(change, R.id.activity_reset_pwd_btn_complete);
        app.waitFor("the change", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(change.isFinishing());
        assertTrue(app.servers.http.hasPassword(phone, EncryptUtils.encrypt("newpass2").toLowerCase()));

        // Logged out and in again with the new password, the message switches are still on.
        tap(settings, R.id.exit_app);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.fw_popup_window_list)).performItemClick(null, 0, 0);
        app.next(WelcomeActivity.class);
        app.next(LoginActivity.class);
        // The app is closed after reaching the login screen, so app.login launches it again from
        // the start.
        app.closeApp();
        tap(app.login(phone, "newpass2"), R.id.guest_setting);
        tap(app.next(SettingsActivity.class), R.id.activity_set_guest_message_area);
        notify = app.next(FragmentHostActivity.class);
        // Both boxes must read checked after the new login, so the switch state outlived the
        // logout that removed the stored token.
        assertTrue(((CheckBox) notify.findViewById(R.id.activity_set_guest_message_info_radio)).isChecked());
        assertTrue(((CheckBox) notify.findViewById(R.id.activity_set_guest_message_disturb_radio)).isChecked());
    }
}
