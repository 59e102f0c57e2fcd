/*
 * Adapter that renders a list of NamedEntry items into main_listview_item rows, showing each
 * entry's name and label in black text.
 */
package app.device;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrovan.pa.utility.R;

import java.util.ArrayList;
import java.util.List;

public final class DeviceListAdapter2 extends ArrayAdapter {
    public final Context context;
    public final int layoutId;
    /**
     * The same list passed to the superclass; getItem and getView index it directly.
     */
    public final List items;
    /**
     * These hold the views of the most recently bound row, not of any particular position.
     */
    public TextView subtitleView;
    public TextView titleView;

    public DeviceListAdapter2(final Context context, final ArrayList items) {
        super(context, R.layout.main_listview_item, items);
        this.titleView = null;
        this.subtitleView = null;
        this.context = context;
        this.layoutId = R.layout.main_listview_item;
        this.items = items;
    }

    @Override
    public final Object getItem(final int location) {
        // Items are cast to NamedEntry, so a list holding other types throws ClassCastException
        // here.
        return (NamedEntry) this.items.get(location);
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // Recycled rows are reused; only a missing view is inflated, and it is not attached to
        // parent.
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(this.layoutId,
                    null);
        }
        final NamedEntry entry = (NamedEntry) this.items.get(position);
        // A null entry leaves a recycled row showing its previous text.
        if (entry != null) {
            this.titleView = convertView.findViewById(2131361940);
            this.subtitleView = convertView.findViewById(2131362710);
            this.titleView.setTextColor(Color.BLACK);
            this.subtitleView.setTextColor(Color.BLACK);
            if (this.titleView != null) {
                this.titleView.setText(entry.name);
            }
            if (this.subtitleView != null) {
                this.subtitleView.setText(entry.label);
            }
        }
        return convertView;
    }
}
