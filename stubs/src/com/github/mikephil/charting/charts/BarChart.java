// Stand-in for MPAndroidChart (not served by the registry): draws each bar of the data on a plain
// scale from the left axis's minimum to its maximum (or the data's), with at most the x axis's label
// count of labels spread evenly over the bars, each under its own bar; a tap shows the marker over
// the nearest bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private MarkerView markerView;
    private BarEntry highlighted;
    private boolean drawGridBackground = true;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    public void setMarkerView(MarkerView view) { markerView = view; }
    public BarData getData() { return data; }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** The x axis's label of each bar, in the order of the bars. */
    public List<String> getBarLabels() {
        List<String> labels = new ArrayList<>();
        for (BarEntry e : entries()) labels.add(label(e));
        return labels;
    }

    private List<BarEntry> entries() {
        List<BarEntry> all = new ArrayList<>();
        if (data != null) for (BarDataSet set : data.getDataSets()) all.addAll(set.getEntries());
        return all;
    }

    private String label(BarEntry e) {
        return xAxis.getValueFormatter() == null ? String.valueOf(e.getX()) : xAxis.getValueFormatter().getFormattedValue(e.getX());
    }

    /**
     * Unlike MPAndroidChart, only bars, x labels and the marker are drawn here: no values over
     * bars, grid background, legend, description or right axis, though their settings are kept.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<BarEntry> bars = entries();
        if (bars.isEmpty()) return;
        float min = Float.isNaN(axisLeft.getAxisMinimum()) ? 0 : axisLeft.getAxisMinimum();
        float max = axisLeft.getAxisMaximum();
        if (Float.isNaN(max)) for (BarEntry e : bars) max = Float.isNaN(max) ? e.getY() : Math.max(max, e.getY());
        float textSize = 10 * getResources().getDisplayMetrics().density;
        float bottom = getHeight() - textSize * 1.5f;
        float slot = (float) getWidth() / bars.size();
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Every bar takes the first data set's colour, whereas MPAndroidChart colours each set's
        // bars from that set.
        BarDataSet set = data.getDataSets().get(0);
        for (int i = 0; i < bars.size(); i++) {
            BarEntry e = bars.get(i);
            float height = max > min ? (e.getY() - min) / (max - min) * bottom : 0;
            paint.setColor(set.getColor());
            canvas.drawRect(i * slot + slot * 0.15f, bottom - height, (i + 1) * slot - slot * 0.15f, bottom, paint);
        }
        paint.setColor(xAxis.getTextColor());
        int count = Math.min(xAxis.getLabelCount(), bars.size());
        for (int j = 0; j < count; j++) {
            int i = count == 1 ? 0 : Math.round(j * (bars.size() - 1f) / (count - 1));
            canvas.drawText(label(bars.get(i)), i * slot + slot / 2, getHeight() - textSize * 0.3f, paint);
        }
        if (highlighted != null && markerView != null) {
            markerView.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY()));
            markerView.draw(canvas, bars.indexOf(highlighted) * slot, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<BarEntry> bars = entries();
        if (event.getAction() == MotionEvent.ACTION_UP && !bars.isEmpty()) {
            // A tap picks the bar whose slot holds it; drags and pinches are consumed without
            // effect, whereas MPAndroidChart scrolls and zooms by default.
            int i = (int) (event.getX() / ((float) getWidth() / bars.size()));
            highlighted = bars.get(Math.max(0, Math.min(bars.size() - 1, i)));
            invalidate();
        }
        return true;
    }
}
