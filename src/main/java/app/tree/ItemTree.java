package app.tree;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The visible rows of a tree list and the adapter that shows them.
 */
public class ItemTree {
    public ArrayList items = new ArrayList();
    public RecyclerView.Adapter adapter;

    public void notifyItemRangeRemoved(int start, int count) {
        adapter.notifyItemRangeRemoved(start, count);
    }
}
