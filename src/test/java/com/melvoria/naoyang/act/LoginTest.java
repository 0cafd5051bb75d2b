/*
 * Drives the phone and WeChat login screens against the test server held by the base class.
 * askCode fills in a mobile, presses send and waits for the server's answer. logInByPhone then
 * reads the code the server recorded for that mobile and submits it with the keyboard's Done
 * action. Tests check the next activity started and the values saved to shared preferences.
 * Logging the same mobile in twice in one test tells a first login apart from a later one.
 */
package com.melvoria.naoyang.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.melvoria.naoyang.AppTest;
import com.melvoria.naoyang.R;

import org.junit.Test;

/** Jobs 2 and 3: phone login and WeChat login. */
public class LoginTest extends AppTest {

    /** Asks for a code for this mobile and waits for the server's answer. */
    private Login askCode(String mobile) throws Exception {
        // Each call starts a new Login screen, so nothing typed in one call carries over to the
        // next.
        Login login = start(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.mobile_et)).setText(mobile);
        Button send = login.findViewById(R.id.send_code);
        // The send button is checked as enabled here, and the wrong-code test checks it again
        // after a failed login.
        assertTrue(send.isEnabled());
        send.performClick();
        waitForToast("验证码已发送");
        return login;
    }

    private Login logInByPhone(String mobile) throws Exception {
        Login login = askCode(mobile);
        EditText code = login.findViewById(R.id.password_et);
        // The code is read back from the test server rather than made up, so the login succeeds
        // with whatever code the server generated.
        code.setText(server.codeSentTo(mobile));
        // "Done" on the keyboard logs in.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Finishing the screen is the only sign of success this helper waits on; the callers then
        // read what it started.
        waitFor(login::isFinishing);
        return login;
    }

    @Test
    public void phoneLoginOpensTheProfileFormFirstAndTheMainScreenAfterwards() throws Exception {
        // On the first login of this mobile, the profile form opens rather than the main screen,
        // marked with the extra login=1.
        Intent next = nextStarted(logInByPhone("13800000030"));
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("login", 0));
        // A successful login stores the token in worth_info and sets is_login in app_settings.
        assertFalse(app.getSharedPreferences("worth_info", 0).getString("token", "").isEmpty());
        assertTrue(app.getSharedPreferences("app_settings", 0).getBoolean("is_login", false));

        // The same mobile logging in again goes straight to the main screen, which is what
        // separates a returning user from a new one here.
        next = nextStarted(logInByPhone("13800000030"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndOffersANewCode() throws Exception {
        Login login = askCode("13800000031");
        ((EditText) login.findViewById(R.id.password_et)).setText("0000");
        // This uses the login button rather than the Done action, and "0000" is not the code that
        // was sent.
        login.findViewById(R.id.login_btn).performClick();
        waitForToast("验证码错误");
        // After the server refuses the code, the screen stays open and the send button is enabled
        // again with its relabelled text.
        assertFalse(login.isFinishing());
        Button send = login.findViewById(R.id.send_code);
        assertTrue(send.isEnabled());
        assertEquals("重获验证码", send.getText().toString());
    }

    @Test
    public void aTooShortCodeIsRefusedBeforeAnythingIsSent() throws Exception {
        Login login = askCode("13800000032");
        ((EditText) login.findViewById(R.id.password_et)).setText("12");
        login.findViewById(R.id.login_btn).performClick();
        // A two-character code is refused before any request goes out, so idling the main looper
        // is enough and there is no server reply to wait for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码不合法", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginSignsInThroughTheShareSdkAndLogsInByOpenid() throws Exception {
        LoginType choice = start(LoginType.class, new Intent());
        choice.findViewById(R.id.wx_bt).performClick();
        // WeChat sign-in finishes the choice screen. The profile form follows, and the user's
        // weixin_id is filled in from the sign-in.
        waitFor(choice::isFinishing);
        Intent next = nextStarted(choice);
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.getAppData().user.weixin_id.isEmpty());
        assertTrue(app.getSharedPreferences("app_settings", 0).getBoolean("is_login", false));
    }
}
