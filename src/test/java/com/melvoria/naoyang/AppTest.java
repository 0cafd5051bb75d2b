package com.melvoria.naoyang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.worthentity.User;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.blue.manager.BltManager;
import com.melvoria.naoyang.service.BluetoothLeService;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the API server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TestServer server;
    protected MainApp app;

    @Before
    public void startServer() throws Exception {
        server = new TestServer();
        app = (MainApp) RuntimeEnvironment.getApplication();
        // The manager outlives a test; each test has a Bluetooth adapter of its own.
        BltManager.getInstance().initBltManager(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (pool threads reply meanwhile). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity that this one started last. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Logs in on the server by phone and keeps the user as the app does after a login. */
    protected User logIn(String mobile) throws Exception {
        final CoreMsg[] reply = new CoreMsg[1];
        CoreLayer.getInstance().doWorthGetCode(cmsg -> reply[0] = cmsg, app.mCoreData, params("mobile", mobile));
        CoreLayer.getInstance().doWorthLogin(cmsg -> reply[0] = cmsg, app.mCoreData,
                params("mobile", mobile, "code", server.codeSentTo(mobile)));
        User user = (User) reply[0].mEventObject;
        app.getAppData().user = user;
        app.getAppData().saveDefault_info(app);
        app.getSharedPreferences("app_settings", 0).edit().putBoolean("is_login", true).commit();
        return user;
    }

    /**
     * Plays the system's part in binding BluetoothLeService: the next bindService gets a freshly
     * created service, as Android creates one when no screen is bound to it.
     */
    protected BluetoothLeService newLeService() {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        return service;
    }

    protected static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }
}
