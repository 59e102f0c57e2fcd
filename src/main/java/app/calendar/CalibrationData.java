package app.calendar;

import android.app.Dialog;
import android.content.Context;

/**
 * The time-picker dialog of a date-range month view: the picked hour and minute, and the month
 * view and day (selection) they apply to.
 */
public class CalibrationData extends Dialog {
    public DateSelection selection;
    public int hour;
    public int minute;

    public CalibrationData(Context context) {
        super(context);
    }
}
