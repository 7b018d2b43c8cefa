// Stand-in for MPAndroidChart 2.x Entry (com.github.mikephil.charting.data): a value at an x index.
package com.github.mikephil.charting.data;

public class Entry {
    final float value;
    final int xIndex;

    public Entry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }
}
