package com.teltania.aqi.stationSummery.trends

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.teltania.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

class CustomMarkerView(context: Context?, layoutResource: Int) :
    MarkerView(context, layoutResource) {

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        val yValue = findViewById<View>(R.id.yValue) as TextView

        yValue.text = "value : " + e!!.y
        super.refreshContent(e, highlight)
        getYOffset(e.y)
        getXOffset(e.x)
    }

    fun getXOffset(xpos: Float): Int {
        // this will center the marker-view horizontally
        return -(width / 2)
    }

    fun getYOffset(ypos: Float): Int {
        // this will cause the marker-view to be above the selected value
        return -height
    }

    override fun draw(canvas: Canvas, posx: Float, posy: Float) {
        // Pin the marker to the left edge or clamp it at 265px horizontally.
        var posx = posx
        if (posx < 265)
            posx = 0f
        if (posx > 265)
            posx = 265f

        // Only x is shifted, so the marker is always drawn at the top of the chart, whatever posy
        // is.
        canvas.translate(posx, 0F)

        // This is the single-argument View.draw, which renders the inflated marker layout at the
        // shifted origin.
        draw(canvas)
        // Undoes the shift so that later drawing on the shared canvas is not offset.
        canvas.translate(-posx, -0F)
    }


}
