package app.adapter;

import android.widget.BaseAdapter;

/**
 * A list adapter over a data set that can become invalid (AndroidX CursorAdapter): dataValid says
 * whether its data may be read.
 */
public abstract class DataAdapter extends BaseAdapter {
    public boolean dataValid;
}
