/*
 * Exercises registration and the first profile in Robolectric, starting from the login landing
 * screen each time through openRegister. Progress is observed through toasts, the next started
 * activity, shown dialogs and the HTTP server's records of SMS codes, captchas and profiles. The
 * captcha test switches the server's captcha flag before the register screen opens, because the
 * screen asks for it on start. The nickname test launches PerfectInfoActivity directly with the
 * extras the register screen would pass. The profile test repeats open-edit-save twice and checks
 * what the server kept after both saves.
 */
package com.bravevel.patie.activity;

import static com.bravevel.patie.AppTestSupport.tap;
import static com.bravevel.patie.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
 * A new account from the app's start: RegistActivity (phone, the SMS code the stand-in server
 * sent, password; a wrong code refused first), then PerfectInfoActivity (nickname, gender), then
 * home with the XMPP connection authenticated. The image code asked first when the server wants
 * it; a phone already registered and a nickname with symbols refused. Then the own profile
 * (GuestUserDetailActivity) saved twice, with an interest picked in its editor.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /**
     * The same number serves every test; all but refusesAPhoneAlreadyRegistered expect it to be
     * unregistered unless the test creates the account itself.
     */
    private static final String PHONE = "13700000002";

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
    public void registersCompletesTheProfileAndGoesHome() {
        RegistActivity regist = openRegister();
        // The register button reuses the login layout's button id, so its label is what shows the
        // screen is in register mode.
        assertEquals("注册", ((TextView) regist.findViewById(R.id.activity_login_btn_login)).getText().toString());

        type(regist, R.id.activity_regist_edit_username, PHONE);
        tap(regist, R.id.textView_send_verification);
        // Polls until the server has recorded a code for PHONE, then reads that code once for both
        // the wrong and the right attempt.
        app.waitFor("the SMS code", () -> app.servers.http.lastSmsCode(PHONE) != null, 10000);
        String code = app.servers.http.lastSmsCode(PHONE);

        // The agreement box is ticked before the first submit, so that the refusal seen next comes
        // from the code and not from the unticked box.
        tap(regist, R.id.activity_login_chx_agree);
        // Picks a code sure to differ from the real one: if the server sent 000000 the test types
        // 111111, otherwise 000000.
        type(regist, R.id.activity_regist_edit_verification, code.equals("000000") ? "111111" : "000000");
        type(regist, R.id.activity_login_edit_password, "secret1");
        tap(regist, R.id.activity_login_btn_login);
        app.waitFor("the wrong code refused", () -> "请输入有效验证码".equals(ShadowToast.getTextOfLatestToast()), 10000);

        type(regist, R.id.activity_regist_edit_verification, code);
        tap(regist, R.id.activity_login_btn_login);
        PerfectInfoActivity perfect = app.next(PerfectInfoActivity.class);
        // The success toast is checked only once PerfectInfoActivity has started, since the same
        // successful submit shows the toast and opens that screen.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        type(perfect, R.id.activity_login_edit_username, "Bob");
        tap(perfect, R.id.imageView_female);
        tap(perfect, R.id.activity_login_btn_confirm);
        MainActivity main = app.next(MainActivity.class);
        // Home opens before the XMPP login completes, so the test allows up to 20 s for an
        // authenticated connection.
        app.waitFor("the XMPP connection", () -> YHApplication.getInstance().getXmppConnection() != null
                && YHApplication.getInstance().getXmppConnection().isAuthenticated(), 20000);

        String userId = Prefs.getUser(main).getUser_id();
        JSONObject profile = app.servers.http.profile(userId);
        assertEquals("Bob", profile.getString("nick_name"));
        // The female image tapped above is stored on the server as gender 2.
        assertEquals(2, profile.getIntValue("gender"));
        assertEquals(PHONE, profile.getString("phone"));
    }

    @Test
    public void asksForTheImageCodeFirstWhenTheServerWantsIt() {
        // Set before openRegister, whose idle period is when the screen asks the server whether a
        // captcha is needed.
        app.servers.http.setCaptchaRequired(true);
        RegistActivity regist = openRegister();

        type(regist, R.id.activity_regist_edit_username, PHONE);
        tap(regist, R.id.textView_send_verification);
        Dialog captcha = null;
        // Keeps the last shown dialog holding verify_image; if none was shown, captcha stays null
        // and the lookup on the next line fails the test with a NullPointerException.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.verify_image) != null) {
                captcha = shown; // the VerifyDialog (a loading dialog shows over it)
            }
        }
        ImageView image = captcha.findViewById(R.id.verify_image);
        app.waitFor("the image code", () -> image.getDrawable() != null, 10000);
        // No SMS code may exist yet: sending waits for the image code.
        assertNull(app.servers.http.lastSmsCode(PHONE));

        ((EditText) captcha.findViewById(R.id.verify_code)).setText(app.servers.http.lastCaptcha(PHONE));
        assertTrue(captcha.findViewById(R.id.btn_complete).performClick());
        app.waitFor("the SMS code", () -> app.servers.http.lastSmsCode(PHONE) != null, 10000);
        app.waitFor("the notice", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A correct image code closes the captcha dialog once the SMS has gone out.
        assertFalse(captcha.isShowing());
    }

    @Test
    public void refusesAPhoneAlreadyRegistered() {
        app.createAccount(PHONE, "secret1", "Dora");
        RegistActivity regist = openRegister();

        type(regist, R.id.activity_regist_edit_username, PHONE);
        tap(regist, R.id.textView_send_verification);

        app.waitFor("the refusal", () -> "该手机号已经被注册了".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The refusal must come before any SMS is sent for the phone.
        assertNull(app.servers.http.lastSmsCode(PHONE));
    }

    @Test
    public void savesTheOwnProfileTwiceWithAnInterest() {
        String userId = app.createAccount(PHONE, "secret1", "Bob");
        MainActivity main = app.login(PHONE, "secret1");
        // Two passes of open, edit and save: only the first picks an interest, so the final
        // assertions show that the second save kept it.
        for (int save = 1; save <= 2; save++) {
            tap(main, R.id.layout_guest_user_img);
            GuestUserDetailActivity detail = app.next(GuestUserDetailActivity.class);
            TextView yuke = (TextView) detail.findViewById(R.id.layout_guest_detail_other_number);
            // the screen shows the stored profile, then its loading dialog until the server's answer
            app.waitFor("the profile loaded, showing its yuke once", () -> ("啪客" + userId).equals(yuke.getText().toString())
                    && !ShadowDialog.getLatestDialog().isShowing(), 10000);
            if (save == 1) {
                tap(detail, R.id.layout_guest_interests_sport);
                Dialog tags = ShadowDialog.getLatestDialog();
                RecyclerView list = tags.findViewById(R.id.layout_multi_select_list);
                app.idle(100); // the dialog lays out its list
                // Taps the first row of the multi-select list and then its OK button; performClick
                // returns true only when a click listener ran.
                assertTrue(list.getChildAt(0).performClick());
                assertTrue(tags.findViewById(R.id.layout_multi_select_ok).performClick());
                app.idle(100);
            }
            tap(detail, R.id.btn_save_profile);
            // A successful save finishes the detail screen, which is the only signal waited on.
            app.waitFor("the save", detail::isFinishing, 10000);
        }
        JSONObject profile = app.servers.http.profile(userId);
        // The server keeps yuke as the bare user id, without the prefix shown on screen, and an
        // unset location address as an empty string.
        assertEquals(userId, profile.getString("yuke"));
        assertEquals("", profile.getString("location_address"));
        assertEquals("跑步", profile.getString("hobbies_sport"));
    }

    @Test
    public void showsAndHidesThePasswordTypedWithTrailingSpaces() {
        RegistActivity regist = openRegister();

        // The text typed into the second password field comes back into the first on the second
        // tap without its trailing spaces, and with the cursor at its end: "abc123  " of 8
        // characters becomes "abc123", selection end 6.
        tap(regist, R.id.imageView_password);
        type(regist, R.id.activity_login_edit_password2, "abc123  ");
        type(regist, R.id.activity_regist_edit_username, PHONE); // the phone filled in after it
        tap(regist, R.id.imageView_password);

        EditText hidden = (EditText) regist.findViewById(R.id.activity_login_edit_password);
        assertEquals("abc123", hidden.getText().toString());
        assertEquals(6, hidden.getSelectionEnd());
    }

    /** From the start: the login landing screen's register button. */
    private RegistActivity openRegister() {
        // The app's start screen is LoginActivity, whose register button leads on to
        // RegistActivity.
        app.launchApp();
        tap(app.next(LoginActivity.class), R.id.activity_login_btn_regist);
        RegistActivity regist = app.next(RegistActivity.class);
        app.idle(500); // the screen asks whether a captcha is needed
        return regist;
    }

    @Test
    public void refusesANicknameWithSymbols() {
        // PerfectInfoActivity as RegistActivity starts it
        PerfectInfoActivity perfect = app.launch(PerfectInfoActivity.class,
                new Intent(YHApplication.getInstance(), PerfectInfoActivity.class)
                        .putExtra("phone", PHONE).putExtra("pass", EncryptUtils.encrypt("secret1").toLowerCase()));
        type(perfect, R.id.activity_login_edit_username, "Bob!<>");
        tap(perfect, R.id.imageView_male);
        tap(perfect, R.id.activity_login_btn_confirm);

        assertEquals("非法字符，昵称只能输入中文，英文和数字", ShadowToast.getTextOfLatestToast());
        // A rejected nickname leaves the confirm button enabled and the screen open, so the user
        // can correct it and confirm again.
        assertTrue(perfect.findViewById(R.id.activity_login_btn_confirm).isEnabled());
        assertFalse(perfect.isFinishing());
    }
}
