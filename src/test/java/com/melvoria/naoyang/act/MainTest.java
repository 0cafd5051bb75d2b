/*
 * Tests the main screen, the in-app web page and the update dialog. Tests log in through the base
 * class, start a screen and then read what it launched. nextStarted reads what one screen started;
 * nextInApp reads the application's queue, which also holds activities started from pool threads.
 * The update tests put app_version and app_min_version into the test server's settings before the
 * main screen starts, because the main screen reads them during startup. The web tests call the
 * shadowed WebView's clients directly to fake page events.
 */
package com.melvoria.naoyang.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvoria.naoyang.AppTest;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.update.UpdateDialogAct;

import java.lang.reflect.Method;

import org.junit.Test;

/** Jobs 4 to 6: the main screen, web pages and the app update. */
public class MainTest extends AppTest {

    /** The next activity that a screen or a pool thread started in the app. */
    private Intent nextInApp() {
        // Each call removes and returns the next queued start and returns null once the queue is
        // empty, so anything read and skipped is gone for later reads.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theMainScreenKeepsTheFirmwareOnOfferAndOpensTheShop() throws Exception {
        logIn("13800000040");
        MainActivity main = start(MainActivity.class, new Intent());
        // A non-null config shows that the main screen's startup request has been answered, so the
        // firmware URL and version below can be checked.
        waitFor(() -> app.getAppData().config != null);
        assertEquals(server.base + "/files/firmware.bin", app.getAppData().user.blue_url);
        assertEquals(2, app.getSharedPreferences("worth_info", 0).getInt("verson", 0));

        // The shop button puts the shop URL into the shared app data and then opens WebViewCAct,
        // which reads it from there.
        main.findViewById(R.id.pay_headband).performClick();
        assertEquals(WebViewCAct.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("https://shop.example/naoyang", app.getAppData().webviewUrl);
    }

    @Test
    public void anExpiredLoginSendsTheUserToTheLoginChoice() throws Exception {
        logIn("13800000041");
        // Replacing the token makes the main screen's request fail its login check.
        app.getAppData().user.token = "expired";
        start(MainActivity.class, new Intent());
        // Waits for is_login to turn false, which happens before the redirect is checked.
        waitFor(() -> !app.getSharedPreferences("app_settings", 0).getBoolean("is_login", true));
        Intent next = nextInApp();
        // Other activities may be queued ahead of the login choice, so the queue is drained until
        // a LoginType intent turns up; next ends up null if there is none, and the assertion below
        // then fails.
        while (next != null && !LoginType.class.getName().equals(next.getComponent().getClassName())) {
            next = nextInApp();
        }
        assertNotNull(next);
        // FLAG_ACTIVITY_CLEAR_TASK removes the old screens, so Back cannot return to the
        // logged-out main screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aWebPageShowsItsUrlGoesBackThroughHistoryAndShowsTheErrorPage() {
        // Title and URL go through the shared app data, not intent extras, and must be set before
        // the page starts.
        app.getAppData().webviewTitle = "商城";
        app.getAppData().webviewUrl = "https://shop.example/naoyang";
        WebViewCAct page = start(WebViewCAct.class, new Intent());
        WebView web = page.findViewById(R.id.active_wb);
        TextView title = page.findViewById(R.id.title_mid_text);
        assertEquals("https://shop.example/naoyang", shadowOf(web).getLastLoadedUrl());
        // Robolectric loads no real page, so onPageFinished is called by hand; the title then
        // shows webviewTitle.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://shop.example/naoyang");
        assertEquals("商城", title.getText().toString());

        shadowOf(web).setCanGoBack(true);
        // When the page has history, the title's back button goes back one page and leaves the
        // screen open.
        page.findViewById(R.id.title_left).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // A load error swaps in the bundled error page and the error title.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://shop.example/naoyang");
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("加载失败", title.getText().toString());

        shadowOf(web).setCanGoBack(false);
        // With no history left, the same back button finishes the screen.
        page.findViewById(R.id.title_left).performClick();
        assertTrue(page.isFinishing());
    }

    private Intent updateDialogFromMainScreen() throws Exception {
        logIn("13800000042");
        start(MainActivity.class, new Intent());
        // A one-element array lets the lambda store the intent it finds.
        final Intent[] dialog = new Intent[1];
        waitFor(() -> {
            // Each poll drains the whole queue and keeps only an UpdateDialogAct intent. Anything
            // else is dropped, and the loop returns once a dialog intent has been seen.
            for (Intent next = nextInApp(); next != null; next = nextInApp()) {
                if (UpdateDialogAct.class.getName().equals(next.getComponent().getClassName())) {
                    dialog[0] = next;
                }
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    @Test
    public void aNewerReleaseIsOfferedAndFailingToDownloadOpensTheBrowser() throws Exception {
        // Set before the main screen starts, so its version check sees release 1.0.2.
        server.server.settings.setProperty("app_version", "1.0.2");
        Intent intent = updateDialogFromMainScreen();
        assertEquals("1.0.2", intent.getStringExtra("version"));
        // isupdate false means the update is optional, so the cancel button stays visible.
        assertFalse(intent.getBooleanExtra("isupdate", false));
        UpdateDialogAct dialog = start(UpdateDialogAct.class, intent);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());

        // The release file is not on the server: the browser is offered instead.
        dialog.findViewById(R.id.umeng_update_id_ok).performClick();
        // The download fails, the toast appears, and an ACTION_VIEW intent for the release URL is
        // started instead.
        waitForToast("后台下载失败，点击网页下载");
        Intent browser = nextStarted(dialog);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.base + "/files/naoyang.apk", browser.getDataString());
    }

    @Test
    public void aReleaseBelowTheMinimumForcesTheUpdate() throws Exception {
        // Both properties must be set before the dialog intent is fetched. With this minimum, the
        // dialog hides cancel, so the update cannot be declined.
        server.server.settings.setProperty("app_version", "1.1.0");
        server.server.settings.setProperty("app_min_version", "1.0.2");
        UpdateDialogAct dialog = start(UpdateDialogAct.class, updateDialogFromMainScreen());
        assertEquals(View.GONE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());
    }

    @Test
    public void theVersionRowSaysWhenTheAppIsUpToDate() throws Exception {
        logIn("13800000043");
        MoreAct more = start(MoreAct.class, new Intent());
        more.findViewById(R.id.version_lay).performClick();
        // With the server's default settings, the version row only reports that no update exists.
        waitForToast("当前已经是最新版本");
    }

    @Test
    public void aPickedFileReachesThePageAndAPaymentAppLinkLeavesThePage() throws Exception {
        app.getAppData().webviewUrl = "https://shop.example/naoyang";
        WebViewCAct page = start(WebViewCAct.class, new Intent());
        WebView web = page.findViewById(R.id.active_wb);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // getMethod finds openFileChooser by its one ValueCallback parameter on the concrete
        // client class. setAccessible lets invoke work even if that class is not public.
        Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        openFileChooser.setAccessible(true);
        final Uri[] picked = new Uri[1];
        // The callback only records the URI that the page is handed.
        openFileChooser.invoke(chrome, (ValueCallback<Uri>) uri -> picked[0] = uri);
        Intent chooser = nextStarted(page);
        // Faking the chooser's OK result makes the page pass the picked URI on to the callback.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));
        assertEquals(Uri.parse("content://photos/1"), picked[0]);

        // An alipays link is taken over (true is returned) and started as an outside intent, while
        // the WebView keeps its last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", nextStarted(page).getDataString());
        assertEquals("https://shop.example/naoyang", shadowOf(web).getLastLoadedUrl());
    }
}
