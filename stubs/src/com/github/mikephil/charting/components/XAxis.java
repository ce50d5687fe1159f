// Stand-in for MPAndroidChart (not served by the registry).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private IndexAxisValueFormatter valueFormatter;
    private XAxisPosition position = XAxisPosition.TOP;
    private boolean centerAxisLabels;

    public IndexAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IndexAxisValueFormatter formatter) { valueFormatter = formatter; }
    public XAxisPosition getPosition() { return position; }
    public void setPosition(XAxisPosition position) { this.position = position; }
    /**
     * Kept but never read; labels sit under their bars regardless.
     */
    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }
}
