// Stand-in for MPAndroidChart (not served by the registry): the bars and how they are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int barShadowColor = Color.rgb(215, 215, 215);
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() { return entries; }
    public String getLabel() { return label; }
    public String[] getStackLabels() { return new String[0]; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getBarShadowColor() { return barShadowColor; }
    public void setBarShadowColor(int color) { barShadowColor = color; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    /**
     * Never read by this stub's chart, which draws no values, unlike MPAndroidChart.
     */
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
