/*
 * Tests the monitoring records screen for a profile with recorded sleep sessions. Before each
 * test, twoSleepSessions logs in, creates one profile and stores two sessions directly on the
 * server. chooseProfileAndSleepMode picks sleep mode and then the first profile, and waits for the
 * trend chart. Tests then tap the chart with a synthetic touch, page through the sessions listed
 * for the chosen point, or stop the server to make a refresh fail.
 */
package com.melvoria.naoyang.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.melvoria.naoyang.AppTest;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.widget.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: a profile's past sessions as charts and lists. */
public class RecordsTest extends AppTest {

    @Before
    public void twoSleepSessions() throws Exception {
        String token = logIn("13800000070").token;
        CoreLayer.getInstance().doWorthAddProfile(null, app.mCoreData, params("uid", token, "name", "赵六"));
        // Two sessions whose readings are all 90 and all 96, so the day's average is 93.
        addSleepSessions("90", "96");
    }

    private void addSleepSessions(String... values) {
        for (String value : values) {
            // Each session holds two readings of the same value one second apart, filed under
            // profile id 2.
            CoreLayer.getInstance().doWorthAddMeasure(null, app.mCoreData, params("uid", app.getAppData().user.token, "profile_id", "2",
                    "pattern", "sleep", "logs", "[{\"time\":\"2026-12-17 23:00:00:000\",\"value\":\"" + value + "\"},"
                            + "{\"time\":\"2026-12-17 23:00:01:000\",\"value\":\"" + value + "\"}]"));
        }
    }

    /**
     * Sends a synthetic down and up at the view's centre for views that react to touches rather
     * than clicks, then idles the looper so the handlers run.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MonitoringRecordsAct chooseProfileAndSleepMode() throws Exception {
        MonitoringRecordsAct records = start(MonitoringRecordsAct.class, new Intent());
        // The loading dialog must close before the title is clicked.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        records.findViewById(R.id.title).performClick();
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 2 of the mode picker is sleep mode, as the title check confirms.
        picker.clickOnItem(2);
        assertEquals("睡眠模式", ((TextView) records.findViewById(R.id.title)).getText().toString());

        records.findViewById(R.id.righet_text).performClick();
        // The right-hand title text opens a popup with one row per profile; the first row is
        // picked.
        LinearLayout users = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.user_lay);
        users.getChildAt(0).performClick();
        // The trend chart becomes visible only once that profile's data has arrived.
        waitFor(() -> records.findViewById(R.id.scoreTrend).getVisibility() == View.VISIBLE);
        return records;
    }

    @Test
    public void aChartPointListsThatDaysSessionsAndASessionShowsItsReadings() throws Exception {
        MonitoringRecordsAct records = chooseProfileAndSleepMode();
        tap(records.findViewById(R.id.scoreTrend));
        ListView list = records.findViewById(R.id.list);
        // pull header + average header + 2 sessions + footer
        waitFor(() -> list.getAdapter().getCount() == 5);
        // The average header shows (90 + 96) / 2 = 93.
        assertEquals("93", ((TextView) records.findViewById(R.id.saturation)).getText().toString());

        // Position 3 is the second session (pull header 0, average header 1, sessions 2 and 3),
        // whose readings are 96.
        list.performItemClick(null, 3, 0);
        Intent session = nextStarted(records);
        RecordInfoAct info = start(RecordInfoAct.class, session);
        View chart = info.findViewById(R.id.record_view);
        waitFor(() -> chart.getVisibility() == View.VISIBLE);
        // Tapping the session chart shows that reading, 96.
        tap(chart);
        assertEquals("96", ((TextView) info.findViewById(R.id.saturation)).getText().toString());
    }

    @Test
    public void theRangeCanChangeOnlyOnceAProfileIsChosen() throws Exception {
        MonitoringRecordsAct records = start(MonitoringRecordsAct.class, new Intent());
        records.findViewById(R.id.month).performClick();
        // Without a profile, changing the range only shows a toast.
        assertEquals("请在右上角选择用户", ShadowToast.getTextOfLatestToast());

        // A fresh records screen replaces the first one, this time with a profile chosen.
        records = chooseProfileAndSleepMode();
        records.findViewById(R.id.month).performClick();
        // The month chart is asked for.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPagePastTheLastOneSendsNothing() throws Exception {
        MonitoringRecordsAct records = chooseProfileAndSleepMode();
        tap(records.findViewById(R.id.scoreTrend));
        ListView list = records.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 5 && !ShadowDialog.getLatestDialog().isShowing());
        // The footer text's parent is the row that takes the click.
        View foot = (View) records.findViewById(R.id.foot).getParent();
        foot.performClick();
        // Both sessions fit on one page, so the footer click sends no request: no loading dialog
        // and no new items.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void tappingAPointAgainListsItFromTheFirstPage() throws Exception {
        // Nineteen more sessions make 21 in all, one past the twenty-session page.
        String[] more = new String[19];
        Arrays.fill(more, "95");
        addSleepSessions(more);
        MonitoringRecordsAct records = chooseProfileAndSleepMode();
        ListView list = records.findViewById(R.id.list);
        tap(records.findViewById(R.id.scoreTrend));
        // two headers, a page of 20 sessions and the footer
        waitFor(() -> list.getAdapter().getCount() == 23 && !ShadowDialog.getLatestDialog().isShowing());
        ((View) records.findViewById(R.id.foot).getParent()).performClick();
        // The footer fetches the twenty-first session, bringing the count to 24.
        waitFor(() -> list.getAdapter().getCount() == 24);

        // Tapping the point again reloads from page one, so only the first 20 sessions are listed.
        tap(records.findViewById(R.id.scoreTrend));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(23, list.getAdapter().getCount());
    }

    @Test
    public void aFailedRefreshStopsRefreshing() throws Exception {
        MonitoringRecordsAct records = chooseProfileAndSleepMode();
        tap(records.findViewById(R.id.scoreTrend));
        PullToRefreshListView list = records.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 5 && !ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped, the refresh fails with a toast and the pull text returns to its
        // idle label.
        server.server.stop();
        list.onRefresh();
        waitForToast("网络连接失败");
        assertEquals("下拉刷新", ((TextView) records.findViewById(R.id.pull_text)).getText().toString());
    }
}
