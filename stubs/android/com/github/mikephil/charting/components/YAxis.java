// Stand-in for MPAndroidChart 2.x YAxis (com.github.mikephil.charting.components).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
