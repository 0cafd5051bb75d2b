/*
 * Draws a line chart from matching arrays of values and labels that subclasses pass to setPoints.
 * Each index maps to an evenly spaced x, and each value maps to a y inside padded bounds. When a
 * touch is lifted, the point whose x lies nearest is picked: its dot is enlarged and its index
 * goes to onPointClick. The field selected is the only state that drawing and touch handling
 * share.
 */
package com.felix.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A line chart of percentages (0 to 100) with a label under each point; a tap picks the nearest
 * point, marks it and reports its index.
 */
abstract class ChartView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both arrays start empty, so drawing or a tap before setPoints finds no points. labels must
     * hold at least as many entries as values, because onDraw indexes both with the same i.
     */
    private float[] values = new float[0];
    private String[] labels = new String[0];
    /**
     * Index of the enlarged point, or -1 for none.
     */
    private int selected = -1;

    ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#A5E6D4"));
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The points to draw, left to right; a value that is not a number is drawn as 0. */
    void setPoints(float[] values, String[] labels) {
        this.values = values;
        this.labels = labels;
        // Resetting here stops an index from the old data marking a point of the new data.
        selected = -1;
        invalidate();
    }

    /** A tap picked the point at this index. */
    abstract void onPointClick(int index);

    /**
     * Padding of 24 dp in pixels, read on each call from the current display density.
     */
    private float pad() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    private float x(int i) {
        float width = getWidth() - 2 * pad();
        // One point sits at the centre, which also avoids dividing by zero. More points span the
        // width minus a pad at each side. Example: width 400 px at density 1 gives pad 24 and span
        // 352, so three points land at x 24, 200 and 376.
        return values.length == 1 ? getWidth() / 2f : pad() + width * i / (values.length - 1);
    }

    private float y(int i) {
        // NaN needs its own check because Math.min and Math.max pass NaN through. Other values are
        // clamped to 0..100.
        float value = Float.isNaN(values[i]) ? 0 : Math.max(0, Math.min(100, values[i]));
        // Value 100 maps to the top pad and 0 to height minus two pads, which leaves the bottom
        // band for labels. Example: height 200 at density 1 puts 100 at y 24 and 0 at y 152, with
        // labels on baseline 176.
        return pad() + (getHeight() - 3 * pad()) * (100 - value) / 100f;
    }

    /** The index of the point nearest to this x, or -1 without points. */
    int indexAt(float touchX) {
        int nearest = -1;
        for (int i = 0; i < values.length; i++) {
            // The strict < keeps the earlier index on a tie. With no points the loop never runs
            // and -1 is returned.
            if (nearest < 0 || Math.abs(x(i) - touchX) < Math.abs(x(nearest) - touchX)) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < values.length; i++) {
            // Each segment joins point i-1 to point i, so n points draw n-1 lines.
            if (i > 0) {
                canvas.drawLine(x(i - 1), y(i - 1), x(i), y(i), linePaint);
            }
            // Radius is 6 dp for the selected point and 3 dp otherwise.
            canvas.drawCircle(x(i), y(i), (i == selected ? 6 : 3) * density, pointPaint);
            // A null entry, such as ScoreRecordInfoView leaves for inner points, draws no label.
            if (labels[i] != null) {
                canvas.drawText(labels[i], x(i), getHeight() - pad(), textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming the down event is what makes the view receive the matching up event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = indexAt(event.getX());
            // With no points indexAt gives -1, so nothing is selected or reported, yet the tap
            // still counts as a click below.
            if (index >= 0) {
                selected = index;
                invalidate();
                // selected is already updated when the callback runs.
                onPointClick(index);
            }
            performClick();
            return true;
        }
        // Move, cancel and other actions fall to the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
