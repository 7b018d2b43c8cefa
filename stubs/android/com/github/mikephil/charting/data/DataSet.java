// Stand-in for MPAndroidChart 2.x DataSet (com.github.mikephil.charting.data): labelled entries in one colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class DataSet<E extends Entry> {
    final List<E> entries;
    final String label;
    private int color = Color.rgb(140, 234, 255);

    DataSet(List<E> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
