/*
 * Stand-in for the date-range picker's listener (com.archit.calendardaterangepicker, not served by the registry):
 * told when the first day and then the whole range are picked.
 */
package com.archit.calendardaterangepicker.customviews;

import java.util.Calendar;

public interface CalendarListener {
    void onFirstDateSelected(Calendar startDate);

    void onDateRangeSelected(Calendar startDate, Calendar endDate);
}
