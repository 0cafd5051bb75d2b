package com.melvoria.naoyang.helper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvoria.naoyang.R;

/**
 * Fills the title bar that the screens include (layout title_sub).
 */
public class TitleHelper {
    /** A sub-screen's title: its text and a back arrow that closes the screen. */
    public static final int TITLE_SUB_ACT = 3;

    /**
     * Sets the title text; with TITLE_SUB_ACT the back arrow shows and closes the activity. The
     * right-hand text stays hidden until a screen shows it.
     */
    public static void initSubActTitle(final Activity activity, View titleView, String title, int type) {
        ((TextView) titleView.findViewById(R.id.title_mid_text)).setText(title);
        View left = titleView.findViewById(R.id.title_left);
        left.setVisibility(type == TITLE_SUB_ACT ? View.VISIBLE : View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        titleView.findViewById(R.id.title_right_text).setVisibility(View.GONE);
    }
}
