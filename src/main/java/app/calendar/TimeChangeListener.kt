/*
 * Copies every time picker change into the owner's hour and minute, which the confirming click
 * then reads.
 */
package app.calendar

import android.widget.TimePicker

class TimeChangeListener(private val owner: CalibrationData) :
    TimePicker.OnTimeChangedListener {
    override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        owner.hour = hourOfDay
        owner.minute = minute
    }
}
