// Stand-in for MPAndroidChart 2.x ChartData (com.github.mikephil.charting.data): x labels and one data set,
// which a chart draws plainly.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public abstract class ChartData<D extends DataSet<? extends Entry>> {
    final List<String> xVals;
    final D dataSet;
    float valueTextSize = 10f;

    ChartData(List<String> xVals, D dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /** Draws the entries into the given box, bars or a line, scaled to the largest value. */
    public void draw(Canvas canvas, float left, float top, float right, float bottom, boolean bars, Paint paint) {
        float max = 0f;
        for (Entry e : dataSet.entries) max = Math.max(max, e.value);
        int count = Math.max(xVals.size(), dataSet.entries.size() + 1);
        if (max <= 0f) max = 1f;
        float step = (right - left) / count;
        paint.setColor(dataSet.getColor());
        paint.setStrokeWidth(3f);
        paint.setTextSize(valueTextSize * 2);
        Path line = new Path();
        // Points are joined with straight segments only, and the data set's cubic setting is not
        // read here, unlike MPAndroidChart, which curves the line when it is set.
        for (Entry e : dataSet.entries) {
            float x = left + step * e.xIndex, y = bottom - (bottom - top) * e.value / max;
            if (bars) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x + step * 0.1f, y, x + step * 0.9f, bottom, paint);
                canvas.drawText(String.valueOf(e.value), x, y - 4, paint);
            } else if (line.isEmpty()) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(line, paint);
    }
}
