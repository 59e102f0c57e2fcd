/*
 * Stand-in for the TreeView library's entry class (shineM TreeView, me.texy.treeview, JitPack only, not served by the
 * registry): builds a RecyclerView that shows the tree under root with the factory's rows, and expands or collapses
 * nodes from code.
 */
package me.texy.treeview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.texy.treeview.adapter.TreeViewAdapter;
import me.texy.treeview.base.BaseNodeViewFactory;
import me.texy.treeview.helper.TreeHelper;

public class TreeView {
    private final TreeNode root;
    private final Context context;
    private final BaseNodeViewFactory factory;
    private RecyclerView view;
    private TreeViewAdapter adapter;

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory) {
        this.root = root;
        this.context = context;
        this.factory = factory;
    }

    public View getView() {
        if (view == null) {
            view = new RecyclerView(context);
            view.setLayoutManager(new LinearLayoutManager(context));
            adapter = new TreeViewAdapter(context, root, factory);
            view.setAdapter(adapter);
        }
        return view;
    }

    public void expandAll() {
        TreeHelper.expandAll(root);
        refreshTreeView();
    }

    public void collapseAll() {
        TreeHelper.collapseAll(root);
        refreshTreeView();
    }

    public void expandNode(TreeNode node) {
        node.setExpanded(true);
        refreshTreeView();
    }

    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        refreshTreeView();
    }

    public void toggleNode(TreeNode node) {
        node.setExpanded(!node.isExpanded());
        refreshTreeView();
    }

    public void refreshTreeView() {
        if (adapter != null) {
            adapter.refreshView();
        }
    }
}
