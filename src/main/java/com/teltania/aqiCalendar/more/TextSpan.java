/*
 * Draws a fixed text label in black below each line the span covers, as a LineBackgroundSpan
 * called by the text layout. The label's offset from the line's left edge shrinks as the label
 * gets longer, and every call first logs the line's bounds.
 */
package com.teltania.aqiCalendar.more;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;
import android.util.Log;

public class TextSpan implements LineBackgroundSpan {

    Activity activity;
    String textnew;
    public TextSpan(Activity activity, String text) {
        super();
        this.activity = activity;
        this.textnew = text;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int
            baseline, int bottom, CharSequence text, int start, int end, int lnum) {

        Log.e("LEftVal", String.valueOf(left));
        Log.e("RightVal", String.valueOf(right));
        Log.e("TopVal", String.valueOf(top));
        Log.e("BottomVal", String.valueOf(bottom));

        // The supplied paint is set to black and not restored. For example, a 3-character label
        // with left 100 and bottom 40 starts at x 150 with its baseline at y 62. A label shorter
        // than 2 characters matches no branch and is not drawn.
        paint.setColor(Color.parseColor("#000000"));
        // longer labels start further left
        if (textnew.length() == 2) {
            canvas.drawText(textnew, left + 55, bottom + 22, paint);
        }
        else if(textnew.length() == 3)
         {
             canvas.drawText(textnew, left + 50, bottom + 22, paint);
         }
        else if(textnew.length() == 4)
        {
            canvas.drawText(textnew, left + 40, bottom + 22, paint);
        }
        else if(textnew.length() >= 5)
        {
            canvas.drawText(textnew, left + 30, bottom + 22, paint);
        }
    }
}
