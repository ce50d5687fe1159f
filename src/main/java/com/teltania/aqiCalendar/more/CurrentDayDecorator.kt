/*
 * Marks a single calendar day with its air quality reading. The day's average and a parameter
 * label are drawn as text spans in black, and a background drawable is picked from the day's hex
 * colour. The calendar asks shouldDecorate about each day, and only the day equal to the one given
 * at construction receives what decorate sets. The colour is matched against six fixed hex codes,
 * each tied to a drawable. An average of "NA" or an empty one gets the no_color background
 * instead, and a colour outside the six leaves the day undecorated.
 */
package com.teltania.aqiCalendar.more

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.teltania.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.util.Locale

/**
 * Deprecation warnings are silenced for the whole class, which calls String.toLowerCase throughout
 * decorate.
 */
@Suppress("DEPRECATION")
class CurrentDayDecorator(var context: Activity?, currentDay: CalendarDay, var color: String, var parameter: String, var avg: String,
                          val mycheck: Boolean) : DayViewDecorator {
    /**
     * This is compared with == in shouldDecorate, so matching uses CalendarDay.equals rather than
     * object identity.
     */
    var myDay: CalendarDay = currentDay
    val boldSpan: StyleSpan = StyleSpan(Typeface.BOLD)

    /**
     * Returns true for exactly one date, so every day that needs its own colour needs its own
     * decorator instance.
     */
    override fun shouldDecorate(day: CalendarDay): Boolean {
        return day == myDay
    }

    /**
     * Both branches of mycheck run the same checks. First the average decides between a category
     * background and the neutral one, then the colour picks the category.
     */
    override fun decorate(view: DayViewFacade) {
        // The colour is trimmed and a blank one, as on a day with no average, is not parsed.
        val mycolor = if (color.isBlank()) Color.TRANSPARENT else Color.parseColor(color.trim())
        if(mycheck){
            // The day's colour selects the AQI category background; missing values get the neutral one
            if(avg.toLowerCase(Locale.ROOT)!="na" && avg!=""){
                // Trimming and lowercasing make " #FF9900" match "#ff9900". Colours outside the
                // six cases fall to the empty else, so such a day gets neither text nor
                // background.
                when(color.trim().toString().toLowerCase(Locale.ROOT)){
                    "#00b050"->{
                        // Spans are added in the same order in every case: the average text, then
                        // the parameter text, then a black foreground colour for the cell's label.
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        // ContextCompat.getDrawable returns a nullable Drawable, and the !! on the
                        // next line throws if it is null instead of keeping the old background.
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.good)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    "#92d050"->{
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.sat)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    "#c00000"->{
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.sev)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    "#ff0000"->{
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.verpoor)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    "#ff9900"->{
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.poor)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    "#ffd700"->{
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.mod)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    else->{

                    }
                }
            }
            else{
                // The neutral background still carries the text spans, so a day whose average is
                // "NA" shows "NA" with its parameter rather than staying blank.
                view.addSpan(TextSpan(context, avg))
                view.addSpan(TextSpan2(context, parameter))
                view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.no_color)
                view.setBackgroundDrawable(myDrawable!!)
            }
        }
        else{
            // This makes the same decision as the mycheck branch above, with identical
            // colour-to-drawable pairs.
            if(avg.toLowerCase(Locale.ROOT)!="na" && avg!=""){
                // As above, the colour is trimmed and lowercased before matching, and an unmatched
                // colour leaves the day untouched.
                when(color.trim().toString().toLowerCase(Locale.ROOT)){
                    "#00b050"->{
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.good)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    "#92d050"->{
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.sat)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    "#c00000"->{
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.sev)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    "#ff0000"->{
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.verpoor)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    "#ff9900"->{
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.poor)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    "#ffd700"->{
                        view.addSpan(TextSpan(context, avg))
                        view.addSpan(TextSpan2(context, parameter))
                        view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                        val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.mod)
                        view.setBackgroundDrawable(myDrawable!!)
                    }
                    else->{

                    }
                }
            }
            else{
                // This is the neutral fallback for an "NA" or empty average, using the same spans
                // and the no_color drawable as the branch above.
                view.addSpan(TextSpan(context, avg))
                view.addSpan(TextSpan2(context, parameter))
                view.addSpan(ForegroundColorSpan(Color.parseColor("#000000")))
                val myDrawable = ContextCompat.getDrawable(context!!, R.drawable.no_color)
                view.setBackgroundDrawable(myDrawable!!)
            }
        }


    }
}
