package com.bravevel.patie.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.EncryptUtils;
import com.bravevel.patie.form.LoginForm;
import com.bravevel.patie.form.RegistPassForm;
import com.bravevel.patie.form.RegisterForm;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;
import com.bravevel.patie.utils.UserNameGenerator;
import com.bravevel.stub.server.HttpStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A new account through registration (SMS code read from the stand-in server) and phone login,
 * with the forms and client calls RegistActivity and LoginSubActivity make.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginTest {

    private HttpStubServer server;

    @Before
    public void startServer() throws Exception {
        server = new HttpStubServer(0);
        server.start();
        System.setProperty(UrlConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(UrlConfig.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void registersWithTheSmsCodeAndLogsIn() throws Exception {
        YHApplication app = YHApplication.getInstance();
        HttpClient client = HttpClientFactory.getHttpClient();
        String phone = "13912345678";
        String password = EncryptUtils.encrypt("secret1").toLowerCase();

        // RegistActivity: no captcha asked, so the SMS code is requested at once.
        Call flag = new Call();
        client.get(UrlEndpoints.verifyUrl(app), flag);
        assertEquals("0", flag.await().getJSONObject("data").getString("verifyFlag"));

        RegisterForm registerForm = new RegisterForm();
        registerForm.setType(1);
        registerForm.setLoginId(phone);
        registerForm.setResource(1);
        registerForm.setVerifyKey(UserNameGenerator.buildUserName(phone));
        Call register = new Call();
        client.post(UrlEndpoints.registerUrl(app), registerForm, register);
        register.await();
        String smsCode = server.lastSmsCode(phone);
        assertNotNull(smsCode);

        // A wrong code is refused with the code RegistActivity shows as "请输入有效验证码".
        RegistPassForm wrong = passForm(phone, password, smsCode.equals("000000") ? "111111" : "000000");
        Call refused = new Call();
        client.post(UrlEndpoints.registerPhonePasswordUrl(app), wrong, refused);
        assertEquals("10002", refused.awaitFailure().getCode());

        Call made = new Call();
        client.post(UrlEndpoints.registerPhonePasswordUrl(app), passForm(phone, password, smsCode), made);
        String userId = made.await().getJSONObject("data").getString("user_id");

        // LoginSubActivity: login, keep the token, then the profile check.
        LoginForm loginForm = new LoginForm();
        loginForm.setLoginId(phone);
        loginForm.setPassword(password);
        loginForm.setResource("3");
        Call login = new Call();
        client.post(UrlEndpoints.loginUrl(app), loginForm, login);
        JSONObject data = login.await().getJSONObject("data");
        assertEquals(userId, data.getString("user_id"));
        assertEquals(userId, server.userIdForToken(data.getString("token")));
        app.setToken(data.getString("token"));

        Call profile = new Call();
        client.get(UrlEndpoints.userUrl(app), profile);
        JSONObject user = profile.await().getJSONObject("data");
        assertEquals(userId, user.getString("user_id"));
        assertEquals(0, user.getIntValue("gender"));
    }

    private static RegistPassForm passForm(String phone, String password, String smsCode) {
        RegistPassForm form = new RegistPassForm();
        form.setLoginId(phone);
        form.setPassword(password);
        form.setSmsCode(smsCode);
        form.setLoginType("1");
        form.setUserType(3);
        return form;
    }

    /** A callback the test waits on; results arrive through the main looper. */
    private static class Call implements ResponseCallback {
        JSONObject response;
        Throwable error;
        boolean done;

        @Override
        public void onSuccess(JSONObject response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onFailure(Throwable error) {
            this.error = error;
            done = true;
        }

        void waitDone() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no answer from the server", done);
        }

        JSONObject await() throws InterruptedException {
            waitDone();
            if (error != null) {
                throw new AssertionError("request failed: " + error.getMessage(), error);
            }
            return response;
        }

        HttpException awaitFailure() throws InterruptedException {
            waitDone();
            assertTrue("expected a failure", error instanceof HttpException);
            return (HttpException) error;
        }
    }
}
