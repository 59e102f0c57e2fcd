package app.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A month calendar that shows either its day grid or its year list: selector says which, and
 * setSelector switches. recyclerView is its list.
 */
public abstract class CalendarView {
    public enum CalendarSelector {
        DAY,
        YEAR
    }

    public CalendarSelector selector;
    public RecyclerView recyclerView;

    public abstract void setSelector(CalendarSelector selector);
}
