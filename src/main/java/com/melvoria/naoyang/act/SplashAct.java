package com.melvoria.naoyang.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.melvoria.naoyang.R;

/**
 * The launcher: opens MainActivity when the user is logged in (app_settings/is_login), else the
 * login choice.
 */
public class SplashAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // bottom_lay, the login buttons, stays hidden here; LoginType shows it.
        setContentView(R.layout.act_splash);

        boolean isLogin = getSharedPreferences("app_settings", MODE_PRIVATE).getBoolean("is_login", false);
        startActivity(new Intent(this, isLogin ? MainActivity.class : LoginType.class));
        finish();
    }
}
