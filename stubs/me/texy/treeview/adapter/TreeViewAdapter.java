/*
 * Stand-in for the TreeView library's adapter (shineM TreeView, me.texy.treeview, not served by the registry): shows
 * the visible nodes under the root as rows, one view type a level; a tap on a row expands or collapses its node and
 * tells the row's binder.
 */
package me.texy.treeview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;
import me.texy.treeview.helper.TreeHelper;

public class TreeViewAdapter extends RecyclerView.Adapter<BaseNodeViewBinder> {
    private final Context context;
    private final TreeNode root;
    private final BaseNodeViewFactory factory;
    private final List<TreeNode> visibleNodes = new ArrayList<>();

    public TreeViewAdapter(Context context, TreeNode root, BaseNodeViewFactory factory) {
        this.context = context;
        this.root = root;
        this.factory = factory;
        visibleNodes.addAll(TreeHelper.getVisibleNodes(root));
    }

    @Override
    public int getItemViewType(int position) {
        return visibleNodes.get(position).getLevel();
    }

    @Override
    public BaseNodeViewBinder onCreateViewHolder(ViewGroup parent, int level) {
        View view = LayoutInflater.from(context).inflate(factory.getNodeLayoutId(level), parent, false);
        return factory.getNodeViewBinder(view, level);
    }

    @Override
    public void onBindViewHolder(BaseNodeViewBinder holder, int position) {
        TreeNode node = visibleNodes.get(position);
        holder.bindView(node);
        holder.itemView.setOnClickListener(v -> {
            int at = visibleNodes.indexOf(node);
            if (at < 0) {
                return;
            }
            boolean expand = !node.isExpanded();
            node.setExpanded(expand);
            // The rows under the node: shown after it when it opens, taken away when it closes.
            List<TreeNode> below = TreeHelper.getVisibleNodes(node);
            if (expand) {
                visibleNodes.addAll(at + 1, below);
                notifyItemRangeInserted(at + 1, below.size());
            } else {
                visibleNodes.subList(at + 1, at + 1 + below.size()).clear();
                notifyItemRangeRemoved(at + 1, below.size());
            }
            holder.onNodeToggled(node, expand);
        });
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    /** Rebuilds the rows from the expanded state of the tree. */
    public void refreshView() {
        visibleNodes.clear();
        visibleNodes.addAll(TreeHelper.getVisibleNodes(root));
        notifyDataSetChanged();
    }
}
