/*
 * Hides a header row above the list by giving it a negative top padding equal to its height, and
 * uncovers it as the user drags down from the top. Touch handling turns the drag distance into a
 * state and a padding. It passes both through showState, which keeps the state, the padding and
 * the header's text in step. A drag released past the full header height, or a direct onRefresh
 * call, shows the whole header and calls the listener; onRefreshComplete hides it again.
 */
package com.melvoria.naoyang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvoria.naoyang.R;

/**
 * A ListView whose first row (position 0) is a pull header: pulling the list down at its top far
 * enough and letting go, or calling onRefresh(), tells the OnRefreshListener; onRefreshComplete()
 * hides the header again.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * DONE hides the header, PULL and RELEASE show part or all of it during a drag, and REFRESHING
     * holds it fully open while drags are ignored.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    /** The finger moves twice as far as the header opens. */
    private static final int RATIO = 2;

    private final View headView;
    private final TextView headText;
    private final int headHeight;
    private OnRefreshListener refreshListener;
    private int state = DONE;
    private boolean tracking;
    private float startY;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = LayoutInflater.from(context).inflate(R.layout.pull_head, this, false);
        headText = (TextView) headView.findViewById(R.id.pull_text);
        // Measuring with zero specs, which Android reads as unspecified, gives the header's
        // natural height before layout; that height is the hidden offset.
        headView.measure(0, 0);
        headHeight = headView.getMeasuredHeight();
        addHeaderView(headView, null, false);
        showState(DONE, -headHeight);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Shows the header as refreshing and tells the listener. */
    public void onRefresh() {
        showState(REFRESHING, 0);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        showState(DONE, -headHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a gesture that starts with the first row showing can pull; one that reaches
                // the top mid-scroll is picked up on a later move.
                tracking = getFirstVisiblePosition() == 0;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking && getFirstVisiblePosition() == 0) {
                    tracking = true;
                    // Restarting here makes the pull count from where the list reached its top,
                    // not from where the finger went down.
                    startY = ev.getY();
                }
                if (tracking && state != REFRESHING) {
                    // With a 60-pixel header, a 150-pixel drag gives 75, so RELEASE with padding
                    // 15; an 80-pixel drag gives 40, so PULL with padding -20.
                    int pulled = (int) ((ev.getY() - startY) / RATIO);
                    if (pulled > 0) {
                        showState(pulled >= headHeight ? RELEASE : PULL, pulled - headHeight);
                    } else if (state != DONE) {
                        showState(DONE, -headHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (state == RELEASE) {
                    onRefresh();
                } else if (state == PULL) {
                    showState(DONE, -headHeight);
                }
                break;
        }
        // The event always goes on to ListView, so the list still scrolls under the finger.
        return super.onTouchEvent(ev);
    }

    private void showState(int newState, int topPadding) {
        state = newState;
        headView.setPadding(0, topPadding, 0, 0);
        switch (newState) {
            case PULL:
            case DONE:
                headText.setText("下拉刷新");
                break;
            case RELEASE:
                headText.setText("松开刷新");
                break;
            case REFRESHING:
                headText.setText("正在刷新...");
                break;
        }
    }
}
