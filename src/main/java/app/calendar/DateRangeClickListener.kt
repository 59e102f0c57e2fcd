/*
 * Handles a click on one of two dialog buttons. Mode zero clears the month view's selection start
 * and end, redraws the month and dismisses the owner. Any other mode writes the owner's hour and
 * minute into the selection's calendar, selects that date and dismisses.
 */
package app.calendar

import android.view.View
import com.archit.calendardaterangepicker.customviews.DateRangeMonthView
import java.util.Calendar

/**
 * Controls what is to be done upon clicking on either of range selection buttons in dialog.
 */
class DateRangeClickListener(private val owner: CalibrationData, private val mode: Int) : View.OnClickListener {
    val MODE_DISMISS = 0
    override fun onClick(view: View?) {
        if (mode==MODE_DISMISS) {
            val monthView = owner.selection.monthView as DateRangeMonthView
            val manager = monthView.dateRangeCalendarManager
            manager.selectionStart = null
            manager.selectionEnd = null
            // Redraw the current month so the cleared start and end no longer appear as selected.
            monthView.drawCalendarForMonth(monthView.currentCalendarMonth)
            owner.dismiss()
        }
        else {
            val hour = owner.hour
            val minute = owner.minute
            val calendar = owner.selection.calendar as Calendar
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            (owner.selection.monthView as DateRangeMonthView).selectDate(calendar)
            owner.dismiss()
        }

    }
}
