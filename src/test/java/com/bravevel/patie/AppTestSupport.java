package com.bravevel.patie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.EncryptUtils;
import com.bravevel.patie.activity.LoginActivity;
import com.bravevel.patie.activity.LoginSubActivity;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.WelcomeActivity;
import com.bravevel.patie.form.LoginForm;
import com.bravevel.patie.form.RegistPassForm;
import com.bravevel.patie.form.RegisterForm;
import com.bravevel.patie.form.UserInfoForm;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;
import com.bravevel.patie.utils.UserNameGenerator;
import com.bravevel.stub.server.StubServers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Shared setup for tests that run the app from its own screens against the stand-in servers:
 * start/stop the servers with the app pointed at them, make an account, log in through the
 * login screens, and let the app run (main looper, started activities and services) until a
 * condition holds. Robolectric records started activities and services without running them;
 * {@link #next(Class)} and {@link #waitFor} play the system's part.
 */
public class AppTestSupport {

    public interface Condition {
        boolean holds() throws Exception;
    }

    public final StubServers servers;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    private AppTestSupport(StubServers servers) {
        this.servers = servers;
    }

    /** Starts the stand-in servers on free ports and points the app's hosts at them. */
    public static AppTestSupport start() throws IOException {
        // External storage is mounted, as on a phone: the app keeps its files and databases under it
        // (StoragePaths2, read once), here a folder of this test run. Unmounted, they would go to
        // the host's /data, shared by every run. The Application set up the image cache before
        // this, while unmounted: it is set up again so that it is the folder the app reads too.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        YHApplication.initImageLoader();
        StubServers servers = StubServers.start(0, 0);
        System.setProperty(UrlConfig.SERVER_PROPERTY,
                "http://127.0.0.1:" + servers.http.getPort() + ",127.0.0.1:" + servers.xmpp.getPort());
        // The network is up: the system's sticky connectivity broadcast, which receivers
        // registered for CONNECTIVITY_ACTION (MessageService) get on registration.
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The app's task is the one in front (PatieUtils.isAppInForeground), as while a user uses it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, WelcomeActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return new AppTestSupport(servers);
    }

    /** Closes the app (see closeApp), stops the servers, clears the setting. */
    public void stop() {
        closeApp();
        servers.stop();
        System.clearProperty(UrlConfig.SERVER_PROPERTY);
    }

    /**
     * Ends the app as its process ending would, as far as a test can: the screens and services
     * started here are destroyed, the XMPP connection dropped, the login held in memory (token,
     * connection) forgotten; stored preferences, databases and files stay.
     */
    public void closeApp() {
        AbstractXMPPConnection connection = YHApplication.getInstance().getXmppConnection();
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (RuntimeException e) {
                // closing anyway
            }
        }
        YHApplication.getInstance().setXmppConnection(null);
        YHApplication.getInstance().setToken(null);
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                activities.get(i).destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        activities.clear();
        for (ServiceController<? extends Service> service : services.values()) {
            try {
                service.destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        services.clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Idles the main looper (its clock moving on with the real time, so delayed posts run) and
     * starts the services the app asked for, until the condition holds; fails after timeoutMs.
     */
    public void waitFor(String what, Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            runStartedServices();
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (Exception e) {
                throw new AssertionError(what + ": " + e, e);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run for the given (looper) time, e.g. to see that nothing more happens. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            runStartedServices();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes an activity with the given intent, as the system would. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /**
     * Waits for the app's next startActivity and plays it as the system does: it must name the
     * expected class; FLAG_ACTIVITY_CLEAR_TOP with that screen open closes the screens above it,
     * and FLAG_ACTIVITY_SINGLE_TOP then hands it the intent (onNewIntent) instead of a new one.
     */
    public <T extends Activity> T next(Class<T> expected) {
        final Application app = RuntimeEnvironment.getApplication();
        waitFor("the app to start " + expected.getSimpleName(),
                () -> shadowOf(app).peekNextStartedActivity() != null, 15000);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int found = -1;
            for (int i = activities.size() - 1; i >= 0 && found < 0; i--) {
                Activity a = activities.get(i).get();
                if (expected.isInstance(a) && !a.isFinishing() && !a.isDestroyed()) {
                    found = i;
                }
            }
            if (found >= 0) {
                for (int i = activities.size() - 1; i > found; i--) {
                    Activity a = activities.get(i).get();
                    if (!a.isDestroyed()) {
                        a.finish();
                        activities.get(i).pause().stop().destroy();
                    }
                }
                @SuppressWarnings("unchecked")
                ActivityController<T> existing = (ActivityController<T>) activities.get(found);
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    existing.newIntent(intent);
                    return existing.get();
                }
                existing.get().finish();
                existing.pause().stop().destroy();
            }
        }
        return launch(expected, intent);
    }

    /** The running instance of a service the app started (see waitFor), or null. */
    @SuppressWarnings("unchecked")
    public <S extends Service> S service(Class<S> type) {
        ServiceController<? extends Service> controller = services.get(type);
        return controller == null ? null : (S) controller.get();
    }

    /** Creates (once) and starts each service the app asked startService for. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            Class<?> type;
            try {
                type = component == null ? null : Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                type = null;
            }
            if (type == null || !Service.class.isAssignableFrom(type)) {
                continue;
            }
            ServiceController controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService((Class) type, intent).create();
                services.put(type, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Types into an EditText of the activity. */
    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Taps a view of the activity, then lets the main looper run. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view " + activity.getResources().getResourceEntryName(id) + " is not enabled", view.isEnabled());
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a finished screen's result (setResult) to the screen that started it for a result. */
    public static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates an account on the stand-in server with the app's own requests, as the register
     * screen and the profile screen send them (SMS code read from the server), with a nickname
     * and gender so that logging in leads home. The app is left without a token.
     */
    public String createAccount(String phone, String password, String nickname) {
        YHApplication app = YHApplication.getInstance();
        HttpClient client = HttpClientFactory.getHttpClient();
        String digest = EncryptUtils.encrypt(password).toLowerCase();

        RegisterForm register = new RegisterForm();
        register.setType(1);
        register.setLoginId(phone);
        register.setResource(1);
        register.setVerifyKey(UserNameGenerator.buildUserName(phone));
        request(cb -> client.post(UrlEndpoints.registerUrl(app), register, cb));

        RegistPassForm pass = new RegistPassForm();
        pass.setLoginId(phone);
        pass.setPassword(digest);
        pass.setSmsCode(servers.http.lastSmsCode(phone));
        pass.setLoginType("1");
        pass.setUserType(3);
        String userId = request(cb -> client.post(UrlEndpoints.registerPhonePasswordUrl(app), pass, cb))
                .getJSONObject("data").getString("user_id");

        LoginForm login = new LoginForm();
        login.setLoginId(phone);
        login.setPassword(digest);
        login.setResource("3");
        String token = request(cb -> client.post(UrlEndpoints.loginUrl(app), login, cb))
                .getJSONObject("data").getString("token");

        app.setToken(token);
        UserInfoForm info = new UserInfoForm();
        info.setNick_name(nickname);
        info.setGender(1);
        info.setPhone(phone);
        request(cb -> client.post(UrlEndpoints.userUrl(app), info, cb));
        app.setToken(null);
        return userId;
    }

    /**
     * Starts the app from its launcher and logs in through its screens (WelcomeActivity, then
     * LoginActivity, LoginSubActivity: phone, password, login), until MainActivity runs and
     * MessageService's XMPP connection is authenticated with the stand-in. A new install shows its
     * first-run guide over the home screen; it is left open (taps reach the views under it).
     */
    public MainActivity login(String phone, String password) {
        launchApp();
        LoginActivity landing = next(LoginActivity.class);
        tap(landing, R.id.activity_login_btn_login);
        LoginSubActivity form = next(LoginSubActivity.class);
        type(form, R.id.activity_login_edit_username, phone);
        type(form, R.id.activity_login_edit_password, password);
        tap(form, R.id.activity_login_btn_login);
        MainActivity main = next(MainActivity.class);
        waitFor("the XMPP connection to be authenticated", () -> {
            AbstractXMPPConnection c = YHApplication.getInstance().getXmppConnection();
            return c != null && c.isAuthenticated();
        }, 20000);
        idle(1000); // the home screen settles (its first-run guide opens after a short delay)
        return main;
    }

    /** Starts the activity the manifest names for MAIN/LAUNCHER with the launcher's intent. */
    public WelcomeActivity launchApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        return launch(WelcomeActivity.class, intent);
    }

    private interface Request {
        void send(ResponseCallback callback);
    }

    /** Sends one request with the app's client and waits for its answer (fails on an error). */
    private JSONObject request(Request request) {
        final Object[] result = new Object[1];
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                result[0] = response;
            }

            @Override
            public void onFailure(Throwable error) {
                result[0] = error;
            }
        });
        waitFor("an answer from the stand-in server", () -> result[0] != null, 15000);
        if (result[0] instanceof Throwable) {
            throw new AssertionError("request failed: " + result[0], (Throwable) result[0]);
        }
        return (JSONObject) result[0];
    }
}
