/*
 * Stand-in for the Umeng share SDK's shared picture, which no registry reached here serves.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
