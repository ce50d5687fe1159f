/*
 * Draws a fixed text label in black 55 units below the bottom of each line the span covers, as a
 * LineBackgroundSpan called by the text layout. Every call first logs the line's left, right, top
 * and bottom.
 */
package com.teltania.aqiCalendar.more;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;
import android.util.Log;

public class TextSpan2 implements LineBackgroundSpan {

    Activity activity;
    String textnew;
    public TextSpan2(Activity activity, String text) {
        super();
        this.activity = activity;
        this.textnew = text;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int
            baseline, int bottom, CharSequence text, int start, int end, int lnum) {

        Log.e("LEftVal2", String.valueOf(left));
        Log.e("RightVal2", String.valueOf(right));
        Log.e("TopVal2", String.valueOf(top));
        Log.e("BottomVal2", String.valueOf(bottom));

        // The paint stays black after this call. Labels of 2 or 3 characters start 55 or 50 units
        // right of left, and labels of 4 or more start 40 units right of it. For example, "ABCDE"
        // with left 100 and bottom 40 starts at x 140 with its baseline at y 95. Labels shorter
        // than 2 characters are not drawn.
        paint.setColor(Color.parseColor("#000000"));
        // longer labels start further left
        if (textnew.length() == 2) {
            canvas.drawText(textnew, left + 55, bottom + 55, paint);
        }
        else if(textnew.length() == 3)
         {
             canvas.drawText(textnew, left + 50, bottom + 55, paint);
         }
        else if(textnew.length() == 4)
        {
            canvas.drawText(textnew, left + 40, bottom + 55, paint);
        }
        else if(textnew.length() >= 5)
        {
            canvas.drawText(textnew, left + 40, bottom + 55, paint);
        }
    }
}
