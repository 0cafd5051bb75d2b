/*
 * Stand-in for the Umeng share SDK's settings, which no registry reached here serves.
 */
package com.umeng.socialize;

public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    /** Whether getPlatformInfo signs the user in first. */
    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
