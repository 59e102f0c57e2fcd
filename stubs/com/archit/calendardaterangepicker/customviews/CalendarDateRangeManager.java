/*
 * Stand-in for the date-range picker's selection holder (com.archit.calendardaterangepicker, not served by the
 * registry): the first and last day picked (null when not picked yet).
 */
package com.archit.calendardaterangepicker.customviews;

import java.util.Calendar;

public class CalendarDateRangeManager {
    private Calendar selectionStart;
    private Calendar selectionEnd;

    public Calendar getSelectionStart() {
        return selectionStart;
    }

    public void setSelectionStart(Calendar selectionStart) {
        this.selectionStart = selectionStart;
    }

    public Calendar getSelectionEnd() {
        return selectionEnd;
    }

    public void setSelectionEnd(Calendar selectionEnd) {
        this.selectionEnd = selectionEnd;
    }
}
