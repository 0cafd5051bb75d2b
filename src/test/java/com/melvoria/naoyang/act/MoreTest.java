/*
 * Tests the More screen, the feedback form and the score log, with each test logging in first
 * through the base class. started names the activity that a screen launched last, so each click
 * can be matched to the screen it opens. The score log test first puts a profile, eleven measures
 * and the config on the server directly through CoreLayer, and only then starts ScoreLogAct to
 * page through the results.
 */
package com.melvoria.naoyang.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.worthentity.Config;
import com.melvoria.naoyang.AppTest;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.widget.PullToRefreshListView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 9: More, feedback and the score log. */
public class MoreTest extends AppTest {

    private String started(android.app.Activity activity) {
        // nextStarted removes the intent it returns, so calling this after each click sees only
        // what that click started.
        return nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void moreShowsTheScoreOpensEachRowAndLogsOut() throws Exception {
        logIn("13800000050");
        MoreAct more = start(MoreAct.class, new Intent());
        TextView score = more.findViewById(R.id.integral_subsidiary_info);
        // The score text comes from a server reply, so the test waits for it instead of reading it
        // right away.
        waitFor(() -> "0  积分".equals(score.getText().toString()));

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = {R.id.user_info, R.id.equipment_info, R.id.monitoring_records, R.id.integral_subsidiary, R.id.feedback};
        Class<?>[] screens = {UserListAct.class, OADUpdatetAct.class, MonitoringRecordsAct.class, ScoreLogAct.class, FeedBackAct.class};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(more));
        }

        more.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.getSharedPreferences("app_settings", 0).getBoolean("is_login", true));
        Intent next = nextStarted(more);
        assertEquals(LoginType.class.getName(), next.getComponent().getClassName());
        // The login choice is opened with FLAG_ACTIVITY_CLEAR_TASK, so the logged-in screens are
        // gone.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTheRest() throws Exception {
        logIn("13800000051");
        FeedBackAct feedback = start(FeedBackAct.class, new Intent());
        EditText text = feedback.findViewById(R.id.context);
        // Text that is only spaces counts as empty and is refused before sending, so idling the
        // looper is enough.
        text.setText("   ");
        feedback.findViewById(R.id.sumbit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        text.setText("测量很准");
        feedback.findViewById(R.id.sumbit_btn).performClick();
        // The form closes once the server accepts the text, and the thank-you toast is shown last.
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScoreLogPagesRefreshesAndOpensTheScoreShop() throws Exception {
        logIn("13800000052");
        String token = app.getAppData().user.token;
        // The config reply is written into the app data before ScoreLogAct starts.
        CoreLayer.getInstance().doWorthConfig(cmsg -> app.getAppData().config = (Config) cmsg.mEventObject,
                app.mCoreData, new HashMap<String, Object>());
        CoreLayer.getInstance().doWorthAddProfile(null, app.mCoreData, params("uid", token, "name", "李四"));
        // The measures are filed under profile id 2, the id the test expects the new profile to
        // get.
        String profileId = "2";
        // Eleven measures is one more than the ten-entry first page, so a second page exists.
        for (int i = 0; i < 11; i++) {
            CoreLayer.getInstance().doWorthAddMeasure(null, app.mCoreData, params("uid", token, "profile_id", profileId,
                    "pattern", "normal", "logs", "[{\"time\":\"t\",\"value\":\"96\"}]"));
        }

        // The score comes in as an intent extra and is shown unchanged.
        ScoreLogAct log = start(ScoreLogAct.class, new Intent().putExtra("score", 110));
        assertEquals("110", ((TextView) log.findViewById(R.id.score)).getText().toString());
        PullToRefreshListView list = log.findViewById(R.id.list);
        TextView foot = log.findViewById(R.id.foot);
        // header + 10 entries + footer
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("加载更多", foot.getText().toString());

        // Position 11 is the footer (header 0, entries 1 to 10). Clicking it loads page two, which
        // holds one entry: 12 + 1 = 13 items, and the footer then reports nothing more.
        list.performItemClick(null, 11, 0);
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("没有更多了", foot.getText().toString());

        // A refresh reloads only the first page, so the count drops back to 12.
        list.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals(View.VISIBLE, list.getVisibility());

        // The score shop and exchange record buttons both open WebViewCAct, each with its own URL
        // in the app data.
        log.findViewById(R.id.score_shop).performClick();
        assertEquals(WebViewCAct.class.getName(), started(log));
        assertEquals("https://score-shop.example/login", app.getAppData().webviewUrl);
        log.findViewById(R.id.exchange_record).performClick();
        assertEquals("https://score-shop.example/record", app.getAppData().webviewUrl);
    }
}
