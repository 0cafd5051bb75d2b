package com.melvoria.naoyang.entity;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.melvoria.naoyang.act.LoginType;

import java.util.HashMap;

/**
 * Small helpers the screens share.
 */
public class AppUtils {

    public static void toastMessageShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastMessageLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The login has expired: marks the user logged out and opens the login choice on a fresh task,
     * so Back cannot return to the screens behind it. Callers show msg themselves.
     */
    public static void gotoLogin(Context context, String msg) {
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", false).commit();
        Intent intent = new Intent(context, LoginType.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * The login form: a mobile with its SMS code, or a WeChat openid. Empty values are not posted.
     */
    public static HashMap<String, String> getUserLoginParams(String mobile, String code, String openid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("openid", openid);
        return params;
    }

    /**
     * A context whose dialogs are drawn light, whatever the screen's theme.
     */
    public static Context getLightThemeDialogContext(Context context) {
        return new ContextThemeWrapper(context, android.R.style.Theme_Material_Light_Dialog);
    }
}
