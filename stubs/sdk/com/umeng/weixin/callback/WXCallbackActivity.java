/*
 * Stand-in for the Umeng SDK's WeChat callback screen, which no registry reached here serves.
 * WeChat never calls back here, so the screen only closes.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
