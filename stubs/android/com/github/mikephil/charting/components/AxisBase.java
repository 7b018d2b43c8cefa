// Stand-in for MPAndroidChart 2.x AxisBase (com.github.mikephil.charting.components): axis switches.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    private boolean enabled = true;
    boolean drawGridLines = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
