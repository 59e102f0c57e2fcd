package app.calendar;

/**
 * A day being picked in a month view: the month view and the day's Calendar.
 */
public class DateSelection {
    public Object monthView;
    public Object calendar;
}
