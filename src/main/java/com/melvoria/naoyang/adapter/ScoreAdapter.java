/*
 * Shows the public scoreLogs list as rows of time, score change and type. getView creates a Holder
 * on first inflate and reads it back from the view tag when a row is recycled, then binds through
 * initControls. The constructor casts the context to Activity and its application to MainApp, so
 * it must be built from an activity of an app whose Application is MainApp or a ClassCastException
 * is thrown.
 */
package com.melvoria.naoyang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetia.taxi.core.worthentity.ScoreLog;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：Score Adapter
 */
public class ScoreAdapter extends BaseAdapter {
    private Context context;
    private Activity act;
    private MainApp mainApp;
    private LayoutInflater inflater;
    /**
     * Callers fill this list directly; getCount reads its size each time, so the list must not be
     * null.
     */
    public List<ScoreLog> scoreLogs = new ArrayList<>();

    public ScoreAdapter(Context context) {
        this.context = context;
        act = (Activity) context;
        mainApp = (MainApp) act.getApplication();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return scoreLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return scoreLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {
        View view;
        Holder holder;
        ScoreLog scoreLog = scoreLogs.get(position);
        if (convertView == null) {
            // Inflated against the parent without attaching, so the parent's layout params apply
            // while the list view does the attaching.
            view = inflater.inflate(R.layout.item_score_log, parentView, false);
            holder = new Holder();

            holder.type = (TextView) view.findViewById(R.id.type);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.avg_value = (TextView) view.findViewById(R.id.avg_value);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        // Binding runs for both new and recycled rows, so a recycled row never keeps the previous
        // item's text.
        initControls(scoreLog, holder, position);

        return view;
    }

    private void initControls(ScoreLog scoreLog, Holder holder, int position) {
        holder.time.setText(scoreLog.created_at);//获得时间
        // Concatenation with an empty string turns the value into text, so setText receives a
        // CharSequence rather than a number.
        holder.avg_value.setText("" + scoreLog.change_score);//获得分数变化
        holder.type.setText(scoreLog.type + "");//获得类型
    }

    class Holder {
        public TextView type;
        public TextView time;
        public TextView avg_value;
    }
}
