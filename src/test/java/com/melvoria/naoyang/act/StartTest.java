package com.melvoria.naoyang.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.melvoria.naoyang.AppTest;
import com.melvoria.naoyang.R;

import org.junit.Test;

/** Job 1: the launcher opens the login choice, or MainActivity once logged in. */
public class StartTest extends AppTest {

    @Test
    public void aNewUserSeesTheLoginChoice() {
        SplashAct splash = start(SplashAct.class, new Intent());
        Intent next = nextStarted(splash);
        assertEquals(LoginType.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginType choice = start(LoginType.class, next);
        assertEquals(View.VISIBLE, choice.findViewById(R.id.bottom_lay).getVisibility());
        System.out.println("First screen: LoginType with buttons \""
                + ((Button) choice.findViewById(R.id.wx_bt)).getText() + "\" and \""
                + ((Button) choice.findViewById(R.id.phone_bt)).getText() + "\"");
    }

    @Test
    public void aLoggedInUserGoesToTheMainScreen() throws Exception {
        logIn("13800000010");
        SplashAct splash = start(SplashAct.class, new Intent());
        assertEquals(View.GONE, splash.findViewById(R.id.bottom_lay).getVisibility());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
