// Stand-in for MPAndroidChart 2.x LineDataSet (com.github.mikephil.charting.data).
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    boolean drawCubic;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * Stored only; lines stay straight here.
     */
    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }
}
