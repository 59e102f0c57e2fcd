/*
 * Stand-in for the date-range picker's month view (com.archit.calendardaterangepicker, not served by the registry):
 * a grid of the days of one month, built in code; the first day tapped starts the range, the next one at or after it
 * ends it (an earlier day starts it again), and the days of the range are highlighted.
 */
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateRangeMonthView extends LinearLayout {
    private final CalendarDateRangeManager dateRangeCalendarManager = new CalendarDateRangeManager();
    private Calendar currentCalendarMonth = Calendar.getInstance();
    private CalendarListener calendarListener;

    public DateRangeMonthView(Context context) {
        this(context, null);
    }

    public DateRangeMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        drawCalendarForMonth(currentCalendarMonth);
    }

    public CalendarDateRangeManager getDateRangeCalendarManager() {
        return dateRangeCalendarManager;
    }

    public Calendar getCurrentCalendarMonth() {
        return currentCalendarMonth;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /** Shows the month of the given day, with the current selection. */
    public void drawCalendarForMonth(Calendar month) {
        currentCalendarMonth = (Calendar) month.clone();
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        addView(title);
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Blank cells before the first day, so each column is one day of the week.
        int lead = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int cell = 0; cell < lead + days; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                addView(week);
            }
            TextView cellView = new TextView(getContext());
            cellView.setGravity(Gravity.CENTER);
            week.addView(cellView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (cell >= lead) {
                Calendar date = (Calendar) day.clone();
                date.set(Calendar.DAY_OF_MONTH, cell - lead + 1);
                cellView.setText(String.valueOf(cell - lead + 1));
                cellView.setBackgroundColor(isSelected(date) ? Color.LTGRAY : Color.TRANSPARENT);
                cellView.setOnClickListener(v -> selectDate(date));
            }
        }
    }

    /** Picks a day as a tap on it does. */
    public void selectDate(Calendar date) {
        Calendar start = dateRangeCalendarManager.getSelectionStart();
        if (start == null || dateRangeCalendarManager.getSelectionEnd() != null || date.before(start)) {
            dateRangeCalendarManager.setSelectionStart(date);
            dateRangeCalendarManager.setSelectionEnd(null);
            if (calendarListener != null) {
                calendarListener.onFirstDateSelected(date);
            }
        } else {
            dateRangeCalendarManager.setSelectionEnd(date);
            if (calendarListener != null) {
                calendarListener.onDateRangeSelected(start, date);
            }
        }
        drawCalendarForMonth(currentCalendarMonth);
    }

    private boolean isSelected(Calendar date) {
        Calendar start = dateRangeCalendarManager.getSelectionStart();
        Calendar end = dateRangeCalendarManager.getSelectionEnd();
        long day = dayNumber(date);
        if (start == null) {
            return false;
        }
        return end == null ? day == dayNumber(start) : day >= dayNumber(start) && day <= dayNumber(end);
    }

    private static long dayNumber(Calendar date) {
        return date.get(Calendar.YEAR) * 400L + date.get(Calendar.DAY_OF_YEAR);
    }
}
