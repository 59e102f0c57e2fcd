package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.b_2;

import model.ConfigRowModel;

/**
 * Base holder for ConfigRowModel rows; subclasses implement both plain and selection-aware
 * binding.
 */
public abstract class ItemViewHolder extends b_2 {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    // Fills this holder's views from the given row.
    public abstract void bind(ConfigRowModel rowModel);

    // Same as bind, also given whether the row is selected.
    public abstract void bindSelected(ConfigRowModel rowModel, boolean isSelected);
}
