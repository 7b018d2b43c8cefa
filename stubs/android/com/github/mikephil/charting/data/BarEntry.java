// Stand-in for MPAndroidChart 2.x BarEntry (com.github.mikephil.charting.data).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float value, int xIndex) {
        super(value, xIndex);
    }
}
