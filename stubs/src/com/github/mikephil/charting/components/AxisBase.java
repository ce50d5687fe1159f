// Stand-in for MPAndroidChart (not served by the registry): what an axis keeps of its settings.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private int labelCount = 6;
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int count) { labelCount = count; }
    /**
     * The force flag is ignored here, while MPAndroidChart then draws exactly that many labels.
     */
    public void setLabelCount(int count, boolean force) { labelCount = count; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
}
