package com.melvoria.naoyang.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信回调入口，位于包名下的.wxapi目录下。
 */
public class WXEntryActivity extends WXCallbackActivity {
}
