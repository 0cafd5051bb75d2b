package com.felix.library;

import android.content.Context;
import android.util.AttributeSet;

import com.gartetia.taxi.core.worthentity.MeasureLog;

import java.util.List;

/**
 * One session's readings as a line chart; a tap on a point reports its index.
 */
public class ScoreRecordInfoView extends ChartView {

    public interface RecordseClick {
        void clickItem(int current);
    }

    private RecordseClick recordseClick;

    public ScoreRecordInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws one point per reading; the first and the last are labelled with their time of day.
     */
    public void setScore(List<MeasureLog> logs, RecordseClick click) {
        recordseClick = click;
        float[] values = new float[logs.size()];
        String[] labels = new String[logs.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ScoreTrend.parse(logs.get(i).value);
            String time = logs.get(i).measure_time;
            if ((i == 0 || i == values.length - 1) && time != null && time.length() >= 19) {
                labels[i] = time.substring(11, 19);
            }
        }
        setPoints(values, labels);
    }

    @Override
    void onPointClick(int index) {
        if (recordseClick != null) {
            recordseClick.clickItem(index);
        }
    }
}
