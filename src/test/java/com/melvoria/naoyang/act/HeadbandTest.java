/*
 * Walks the app through connecting a simulated headband, running measuring sessions and uploading
 * the result, with Robolectric standing in for Android and Headband for the device. connect() goes
 * from the main screen through the Bluetooth scan to the saved address and returns the mode
 * choice. measure() starts a session from one of its buttons and waits until the headband has
 * notifications on. Tests then push readings through the headband and check the screens, speech
 * output, wake lock and app data.
 */
package com.melvoria.naoyang.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.melvoria.naoyang.AppTest;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.service.BluetoothLeService;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import headband.Headband;

/** Jobs 11 to 13: connect the headband, run a measuring session, upload it. */
public class HeadbandTest extends AppTest {
    private static final String MAC = "00:11:22:33:44:55";
    private Headband headband;

    @Before
    public void setUp() throws Exception {
        logIn("13800000020");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The adapter starts off so that the connect button must turn it on, which connect()
        // checks.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        headband = new Headband(MAC, "Cerebral-0001");
    }

    /** From the main screen's connect button to the mode choice. */
    private SelcetModeAct connect() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.connect_headband).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        ActivityController<ConnectAct> controller = Robolectric.buildActivity(ConnectAct.class, nextStarted(main)).setup();
        ConnectAct connect = controller.get();

        // A second device with another name, plus the headband found twice, must still leave one
        // row in the list.
        Headband other = new Headband("00:11:22:33:44:66", "Speaker");
        assertTrue(headband.beFound(app));
        assertTrue(other.beFound(app));
        assertTrue(headband.beFound(app));
        // Runs the main looper so the scan results reach the screen before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = connect.findViewById(R.id.blue_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());

        // Prepared before the click so the connection screen's bind gets a service.
        BluetoothLeService service = newLeService();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Waits for either outcome, then requires that the screen finished.
        waitFor(() -> nextStarted(connect) != null || connect.isFinishing());
        assertTrue(connect.isFinishing());
        assertEquals(MAC, app.getSharedPreferences("worth_setting", 0).getString("mac", ""));
        assertTrue(headband.collecting);
        // Android drops the unbound service with the connection screen.
        controller.pause().stop().destroy();
        // Mirrors the system unbinding the service once no screen holds it.
        service.onUnbind(null);
        // The mode choice is started afresh rather than from an intent the connection screen sent.
        return start(SelcetModeAct.class, new Intent());
    }

    private WorthModeAct measure(SelcetModeAct modes, int button) throws Exception {
        // Each session gets its own freshly created service to bind.
        newLeService();
        modes.findViewById(button).performClick();
        WorthModeAct session = start(WorthModeAct.class, nextStarted(modes));
        waitFor(() -> headband.notifying);
        // Advances the main looper's clock by three seconds so delayed work queued by the session
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return session;
    }

    @Test
    public void connectingListsTheHeadbandOnceAndOpensTheModeChoice() throws Exception {
        SelcetModeAct modes = connect();
        assertEquals(View.VISIBLE, modes.findViewById(R.id.sleep_bt).getVisibility());
    }

    @Test
    public void aSessionShowsAndChartsEachReadingAndTheBattery() throws Exception {
        WorthModeAct session = measure(connect(), R.id.ordinary_bt);
        assertEquals(10, headband.rate);

        // 97 is the saturation and 80 the battery level; the screen shows both, picks the 80
        // battery image, adds the first chart point at index 0 and stores one entry in jsonArray.
        assertTrue(headband.sendReading(97, 80));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("97", ((TextView) session.findViewById(R.id.saturation)).getText().toString());
        assertEquals("80%", ((TextView) session.findViewById(R.id.righet_text)).getText().toString());
        assertEquals(R.drawable.electric_quantity80, shadowOf(((android.widget.ImageView) session.findViewById(R.id.righet_img)).getDrawable()).getCreatedFromResId());
        assertEquals("javascript: setChart(0, 97 )", shadowOf((WebView) session.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals(1, app.getAppData().jsonArray.length());
    }

    @Test
    public void sleepModeAsksForOneReadingASecond() throws Exception {
        measure(connect(), R.id.sleep_bt);
        assertEquals(1, headband.rate);
    }

    @Test
    public void squatModeAlternatesSquatAndStandPrompts() throws Exception {
        // Makes US English available so the speech engine can be set up.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        WorthModeAct session = measure(connect(), R.id.squat_bt);
        // The speech engine is ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        TextView prompt = session.findViewById(R.id.posture_tv);
        assertEquals(View.VISIBLE, session.findViewById(R.id.posture_lay).getVisibility());
        String first = prompt.getText().toString();
        // Three seconds on, the prompt must have changed, and the first two spoken texts must be
        // the two prompts shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(first.equals(prompt.getText().toString()));
        assertEquals(Arrays.asList(first, prompt.getText().toString()),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().subList(0, 2));
    }

    @Test
    public void aReadingOutside1To100IsReplacedByTheMeanOfTheLastTwo() throws Exception {
        WorthModeAct session = measure(connect(), R.id.ordinary_bt);
        TextView shown = session.findViewById(R.id.saturation);
        headband.sendReading(0, 50);
        shadowOf(Looper.getMainLooper()).idle();
        // With no earlier readings before it, the 0 is shown as it came.
        assertEquals("0", shown.getText().toString());
        for (int so2 : new int[]{96, 97, 98}) {
            headband.sendReading(so2, 50);
        }
        // 101 is out of range, so the shown value comes from the two readings before it: (97 + 98)
        // / 2 is 97.5, shown as 97.
        headband.sendReading(101, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("97", shown.getText().toString());
    }

    @Test
    public void anUploadedSessionShowsItsScoreAndSharesItsPage() throws Exception {
        // Adds a profile for the logged-in user first, with no listener for the reply.
        CoreLayer.getInstance().doWorthAddProfile(null, app.mCoreData,
                params("uid", app.getAppData().user.token, "name", "张三"));
        WorthModeAct session = measure(connect(), R.id.ordinary_bt);
        headband.sendReading(97, 80);
        headband.sendReading(95, 80);
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping asks for confirmation; yes then opens the user picker with selectUser set to 1.
        session.findViewById(R.id.stop).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();

        Intent pick = nextStarted(session);
        assertEquals(1, pick.getIntExtra("selectUser", 0));
        UserListAct users = start(UserListAct.class, pick);
        ListView list = users.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Picks the row at position 1 and confirms; the picker should finish and open the share
        // screen.
        list.performItemClick(null, 1, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> users.isFinishing());

        ShareAct share = start(ShareAct.class, nextStarted(users));
        // The share screen shows the score from the upload reply.
        assertEquals("+10 积分", ((TextView) share.findViewById(R.id.share_score)).getText().toString());
        share.findViewById(R.id.share_btn).performClick();
        waitForToast("分享成功啦");
    }

    @Test
    public void aRefusedUploadShowsTheServersMessage() throws Exception {
        CoreLayer.getInstance().doWorthAddProfile(null, app.mCoreData,
                params("uid", app.getAppData().user.token, "name", "张三"));
        // With an empty jsonArray there is nothing to upload, so the picker must show the refusal
        // toast and stay open.
        app.getAppData().jsonArray = new org.json.JSONArray();
        // Opens the picker directly, as a stopped session would, without any headband.
        Intent pick = new Intent().putExtra("selectUser", 1).putExtra("mode", "normal");
        UserListAct users = start(UserListAct.class, pick);
        ListView list = users.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitForToast("没有测量数据");
        assertFalse(users.isFinishing());
    }

    @Test
    public void closingASessionLetsTheScreenSleepAndEndsThePrompts() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        newLeService();
        ActivityController<WorthModeAct> controller = Robolectric.buildActivity(WorthModeAct.class,
                new Intent().putExtra("mode", "squat")).setup();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The user leaves the app and comes back twice.
        controller.pause().resume().pause().resume();
        // After the two pause and resume cycles the latest wake lock must still be held, and
        // destroying the screen must release it.
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());

        controller.pause().stop().destroy();
        assertFalse(screenOn.isHeld());
        // No message with code 1 may stay queued on the session's handler after destroy.
        assertFalse(controller.get().handler.hasMessages(1));
    }
}
