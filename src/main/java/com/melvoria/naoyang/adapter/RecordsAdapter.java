/*
 * Feeds a list view from the public measures list, one row per Measure showing its created_at text
 * and its average value as a whole percentage; rows reuse recycled views.
 */
package com.melvoria.naoyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetia.taxi.core.worthentity.Measure;
import com.melvoria.naoyang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：监测记录列表，每行一次测量的时间和平均值
 */
public class RecordsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Callers fill this list directly and then call notifyDataSetChanged.
     */
    public List<Measure> measures = new ArrayList<Measure>();

    public RecordsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return measures.size();
    }

    @Override
    public Object getItem(int position) {
        return measures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids change whenever the list is reordered or refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its two text views are overwritten below.
        // Inflating with the parent but without attaching gives the row the parent's layout
        // parameters.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_record, parent, false);
        }
        // avg_value is cast to int, which drops the fraction: 97.8 shows as "97%".
        Measure measure = measures.get(position);
        ((TextView) view.findViewById(R.id.time)).setText(measure.created_at);
        ((TextView) view.findViewById(R.id.avg_value)).setText((int) measure.avg_value + "%");
        return view;
    }
}
