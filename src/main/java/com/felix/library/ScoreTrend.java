package com.felix.library;

import android.content.Context;
import android.util.AttributeSet;

import com.gartetia.taxi.core.worthentity.Records;

import java.util.List;

/**
 * The average SO2 per day, week or month as a line chart; a tap on a point reports its index.
 */
public class ScoreTrend extends ChartView {

    public interface RecordseClick {
        void clickItem(int currentItem);
    }

    private RecordseClick recordseClick;

    public ScoreTrend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws one point per entry (date "yyyy-MM-dd", "yyyy-Www" or "yyyy-MM" for date_type day,
     * week or month), labelled "12-17", "51周" or "12月".
     */
    public void setScore(List<Records> records, RecordseClick click, String dateType) {
        recordseClick = click;
        float[] values = new float[records.size()];
        String[] labels = new String[records.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = parse(records.get(i).avg);
            labels[i] = label(records.get(i).date, dateType);
        }
        setPoints(values, labels);
    }

    static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return Float.NaN;
        }
    }

    static String label(String date, String dateType) {
        if (date == null) {
            return "";
        }
        if ("week".equals(dateType) && date.contains("W")) {
            return Integer.parseInt(date.substring(date.indexOf('W') + 1)) + "周";
        }
        if ("month".equals(dateType) && date.length() >= 7) {
            return Integer.parseInt(date.substring(5, 7)) + "月";
        }
        return date.length() >= 10 ? date.substring(5, 10) : date;
    }

    @Override
    void onPointClick(int index) {
        if (recordseClick != null) {
            recordseClick.clickItem(index);
        }
    }
}
