/*
 * Paints a seek bar's track as a row of colored bands, each sized as a percentage of the view
 * width, then lets the standard seek bar draw over them. The band list is set through initData and
 * read on every onDraw, so it must be set before the view is first drawn. An empty list makes
 * onDraw draw nothing at all, not even the thumb.
 */
package com.teltania.aqi.stationSummery.pollutants

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar

class CustomSeekBar : AppCompatSeekBar {

    private var mProgressItemsList: ArrayList<ProgressItem>? = null

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    )


    fun initData(progressItemsList: ArrayList<ProgressItem>?) {
        mProgressItemsList = progressItemsList
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        if (mProgressItemsList!!.size > 0) {
            val width = width
            val height = height

            val thumbOffset = thumbOffset
            var lastProgressX = 0
            var progressItemWidth: Int
            var progressItemRight: Int

            for ((prgItmPos, progressItem) in mProgressItemsList!!.withIndex()) {
                val mProgressPaint = Paint()

                mProgressPaint.color = resources.getColor(progressItem.color)

                // Band width in pixels is its percentage of the view width, truncated to an int:
                // 10% of a 500 px view gives 50.
                progressItemWidth =
                    (progressItem.progressItemPercentage * width.toFloat() / 100.toFloat()).toInt()

                progressItemRight = lastProgressX + progressItemWidth

                // the last item is stretched to the right edge so no gap is left after rounding
                if (prgItmPos == mProgressItemsList!!.size - 1) {
                    if (progressItemRight != width) {
                        progressItemRight = width
                    }
                }

                val mRect = Rect()
                // Each band is inset from top and bottom by half the thumb offset.
                mRect.set(lastProgressX, thumbOffset / 2, progressItemRight, height - thumbOffset / 2)
                canvas.drawRect(mRect, mProgressPaint)

                lastProgressX = progressItemRight
            }

            // The standard drawing runs after the bands, so the thumb sits on top of them.
            super.onDraw(canvas)
        }
    }
}
