package app.ui2;

import android.view.View;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.BaseNodeViewBinder;

/**
 * Base holder for tree rows; subclasses implement both plain and selection-aware
 * binding.
 */
public abstract class ItemViewHolder extends BaseNodeViewBinder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    // Fills this holder's views from the given row.
    public abstract void bindView(TreeNode rowModel);

    // Called when the row was tapped, with whether it is now expanded.
    public abstract void onNodeToggled(TreeNode rowModel, boolean isSelected);
}
