/*
 * Drives the change-phone flow in Robolectric against the servers AppTestSupport starts. An
 * account is created and logged in, and the profile screen leads to ChangePhoneActivity. Between
 * steps the test waits only on the text of the latest toast, read through ShadowToast. A first
 * submit with the wrong password must leave the screen open, and the second, correct one must
 * close it. The returned result must then update the detail screen's phone field, and the
 * server-side profile must hold the new number.
 */
package com.bravevel.patie.activity;

import static com.bravevel.patie.AppTestSupport.tap;
import static com.bravevel.patie.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.AppTestSupport;
import com.bravevel.patie.R;
import com.bravevel.patie.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the login phone from the own profile (GuestUserDetailActivity, then
 * ChangePhoneActivity): an SMS code to the new phone and the account's password; a wrong
 * password is refused, the right one moves the account to the new phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {

    private AppTestSupport app;

    @Before
    public void startServers() throws Exception {
        // Each test starts its own AppTestSupport, and the @After stop() shuts it down even when
        // an assertion failed.
        app = AppTestSupport.start();
    }

    @After
    public void stopServers() {
        app.stop();
    }

    @Test
    public void changesTheLoginPhone() {
        String userId = app.createAccount("13500000001", "secret1", "Fay");
        MainActivity main = app.login("13500000001", "secret1");
        // Login stores the user info asynchronously, and the profile screen opened next reads it,
        // so the test waits up to 10 s for it to appear.
        app.waitFor("the own profile", () -> Prefs.getUserInfo(YHApplication.getInstance()) != null, 10000);

        tap(main, R.id.layout_guest_user_img);
        GuestUserDetailActivity detail = app.next(GuestUserDetailActivity.class);
        tap(detail, R.id.layout_guest_detail_phone);
        ChangePhoneActivity change = app.next(ChangePhoneActivity.class);
        app.idle(500); // the screen asks whether a captcha is needed

        type(change, R.id.phone_num, "13500000009");
        tap(change, R.id.textView_send_verification);
        app.waitFor("the SMS code sent", () -> "验证码已发送至您的手机！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The code is read from the HTTP server's record of SMS sent to the new number, which
        // exists only once the sent toast has shown.
        type(change, R.id.verification_code, app.servers.http.lastSmsCode("13500000009"));
        type(change, R.id.password, "secret2");
        tap(change, R.id.complete);
        app.waitFor("the wrong password refused", () -> "旧密码不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A refused submit keeps the activity alive, so the same screen can be resubmitted with
        // only the password retyped.
        assertFalse(change.isFinishing());

        type(change, R.id.password, "secret1");
        tap(change, R.id.complete);
        app.waitFor("the change", () -> "手机号更换成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(change.isFinishing());
        // Robolectric does not deliver activity results by itself, so the finishing screen's
        // result is handed to the detail screen explicitly; that is what refreshes its phone
        // field.
        AppTestSupport.returnResult(change, detail);

        // The detail screen shows the number grouped 3-4-4 with dashes (13500000009 as
        // 135-0000-0009), while the server keeps the plain eleven digits.
        assertEquals("135-0000-0009", ((TextView) detail.findViewById(R.id.layout_guest_detail_phone)).getText().toString());
        assertEquals("13500000009", app.servers.http.profile(userId).getString("phone"));
    }
}
