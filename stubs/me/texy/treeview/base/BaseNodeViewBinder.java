/*
 * Stand-in for the TreeView library's row binder (shineM TreeView, me.texy.treeview, not served by the registry): the
 * view holder of one row; bindView fills it from its node, onNodeToggled hears a tap that expanded or collapsed it.
 */
package me.texy.treeview.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import me.texy.treeview.TreeNode;

public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {
    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract void bindView(TreeNode treeNode);

    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }
}
