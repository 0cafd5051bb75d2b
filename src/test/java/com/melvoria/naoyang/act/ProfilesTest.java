/*
 * Tests the profile list and the profile form for an account logged in before each test.
 * addOnServer and onServer call CoreLayer directly with the saved token, either to set up profiles
 * or to read what the screens saved. The list tests click the footer to fetch the next page. The
 * form tests save, edit or delete through the UI and then check the result on the server.
 */
package com.melvoria.naoyang.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.worthentity.Profile;
import com.melvoria.naoyang.AppTest;
import com.melvoria.naoyang.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the account's profiles. */
public class ProfilesTest extends AppTest {
    /**
     * Set by logInFirst before each test and sent as uid in every direct server call.
     */
    private String token;

    @Before
    public void logInFirst() throws Exception {
        token = logIn("13800000060").token;
    }

    private void addOnServer(String name) {
        // The callback is null, so the server's reply is ignored.
        CoreLayer.getInstance().doWorthAddProfile(null, app.mCoreData, params("uid", token, "name", name));
    }

    @SuppressWarnings("unchecked")
    private List<Profile> onServer() {
        // reply[0] is read right after the call, so this depends on the callback running before
        // doWorthShowProfileList returns; otherwise the cast line throws a NullPointerException.
        CoreMsg[] reply = new CoreMsg[1];
        CoreLayer.getInstance().doWorthShowProfileList(cmsg -> reply[0] = cmsg, app.mCoreData,
                params("uid", token, "page", "1", "page_size", "100"));
        // The tests treat null here as meaning that no profiles are left.
        return (List<Profile>) reply[0].mEventObject;
    }

    @Test
    public void theListComesInPagesOfTwenty() throws Exception {
        // Twenty-one profiles is one more than a twenty-item page.
        for (int i = 1; i <= 21; i++) {
            addOnServer("用户" + i);
        }
        UserListAct users = start(UserListAct.class, new Intent());
        ListView list = users.findViewById(R.id.list);
        // pull header + 20 profiles + footer
        waitFor(() -> list.getAdapter().getCount() == 22);
        View foot = users.findViewById(R.id.foot);
        assertEquals(View.VISIBLE, foot.getVisibility());
        // Position 21 is the footer (header 0, profiles 1 to 20). Clicking it fetches the one
        // remaining profile (22 + 1 = 23), and the footer is hidden once nothing is left.
        list.performItemClick(null, 21, 0);
        waitFor(() -> list.getAdapter().getCount() == 23);
        assertEquals(View.GONE, foot.getVisibility());
    }

    @Test
    public void aProfileIsAddedEditedAndDeletedThroughTheForm() throws Exception {
        UserListAct users = start(UserListAct.class, new Intent());
        users.findViewById(R.id.title_right_text).performClick();
        // The form is started with the intent the list launched, so it gets the same extras as in
        // the app.
        UserInfoActivity form = start(UserInfoActivity.class, nextStarted(users));
        ((EditText) form.findViewById(R.id.name)).setText("王五");
        // Choosing male is saved as sex "1".
        form.findViewById(R.id.male).performClick();
        form.findViewById(R.id.save_btn).performClick();
        waitFor(form::isFinishing);
        Profile added = onServer().get(0);
        assertEquals("王五", added.name);
        assertEquals("1", added.sex);

        ListView list = users.findViewById(R.id.list);
        // onResume is called by hand to reload the list after the form closes; 3 items are the
        // header, the one profile and the footer.
        users.onResume();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Position 1 is the first profile, and clicking it opens the form filled with that
        // profile.
        list.performItemClick(null, 1, 0);
        form = start(UserInfoActivity.class, nextStarted(users));
        assertEquals("王五", ((EditText) form.findViewById(R.id.name)).getText().toString());
        ((EditText) form.findViewById(R.id.age)).setText("30");
        form.findViewById(R.id.save_btn).performClick();
        waitFor(form::isFinishing);
        assertEquals("30", onServer().get(0).age);

        // Passing the Profile under the "profile" extra opens the form for that existing profile,
        // where delete is offered.
        form = start(UserInfoActivity.class, new Intent().putExtra("profile", onServer().get(0)));
        form.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(form::isFinishing);
        assertEquals(null, onServer());
    }

    @Test
    public void theFirstLoginFormFillsTheUsersOwnProfileThenOpensTheMainScreen() throws Exception {
        // With login=1 the is_self choice is hidden, the saved profile is marked as the user's
        // own, and the main screen opens next.
        UserInfoActivity form = start(UserInfoActivity.class, new Intent().putExtra("login", 1));
        assertEquals(View.GONE, form.findViewById(R.id.is_self).getVisibility());
        ((EditText) form.findViewById(R.id.name)).setText("我");
        form.findViewById(R.id.save_btn).performClick();
        waitFor(form::isFinishing);
        assertEquals("1", onServer().get(0).is_self);
        assertEquals(MainActivity.class.getName(), nextStarted(form).getComponent().getClassName());
    }

    @Test
    public void anEmptyNameIsRefusedBeforeAnythingIsSent() throws Exception {
        UserInfoActivity form = start(UserInfoActivity.class, new Intent());
        ((EditText) form.findViewById(R.id.name)).setText("  ");
        form.findViewById(R.id.save_btn).performClick();
        // A blank name is refused before sending, so nothing reaches the server and idling the
        // looper is enough.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing() && onServer() == null);
    }
}
