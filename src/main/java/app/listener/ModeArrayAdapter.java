/*
 * Array adapter whose display depends on mode. Modes 0 and 1 hide every view getView() returns,
 * and mode 2 renders each string item as HTML in a custom row. Mode 3, which the array constructor
 * always selects, reports stable ids equal to positions. Any other mode behaves as a plain
 * ArrayAdapter.
 */
package app.listener;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrovan.pa.utility.R;

import java.util.List;

public final class ModeArrayAdapter extends ArrayAdapter {

    public final int mode;

    /**
     * Passes both ints to ArrayAdapter unchanged and fixes the mode at 3.
     */
    public ModeArrayAdapter(Context context, int index, int position, Object[] items) {
        super(context, index, position, items);
        mode = 3;
    }

    /**
     * The parameter named mode is the layout resource given to ArrayAdapter; the last int is the
     * adapter's mode.
     */
    public ModeArrayAdapter(Context context, int mode, List objects, int i) {
        super(context, mode, objects);
        this.mode = i;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final long getItemId(int index) {
        switch (this.mode) {
            case 3:
                return index;
            default:
                return super.getItemId(index);
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.BaseAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch (this.mode) {
            case 0:
                // 8 is View.GONE, so the returned view takes up no space; ShowDialogTask uses mode
                // 0 for the main spinner.
                view = super.getView(position, convertView, parent);
                view.setVisibility(8);
                return view;
            case 1:
                view = super.getView(position, convertView, parent);
                view.setVisibility(8);
                return view;
            case 2:
                // A recycled row is reused without inflating again, and a null item leaves the
                // recycled row's previous text in place.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.switch_iso_speed, (ViewGroup) null);
                }
                String str = (String) getItem(position);
                if (str != null) {
                    ((TextView) convertView.findViewById(R.id.item_text)).setText(Html.fromHtml(str));
                }
                return convertView;
            default:
                return super.getView(position, convertView, parent);
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final boolean hasStableIds() {
        switch (this.mode) {
            case 3:
                return true;
            default:
                return super.hasStableIds();
        }
    }
}
