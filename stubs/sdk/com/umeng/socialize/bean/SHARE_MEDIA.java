/*
 * Stand-in for the Umeng share SDK's platforms, which no registry reached here serves.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
