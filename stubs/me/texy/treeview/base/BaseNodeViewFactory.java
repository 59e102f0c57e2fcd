/*
 * Stand-in for the TreeView library's binder factory (shineM TreeView, me.texy.treeview, not served by the registry):
 * gives the row layout and the binder for each node level.
 */
package me.texy.treeview.base;

import android.view.View;

public abstract class BaseNodeViewFactory {
    public abstract int getNodeLayoutId(int level);

    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int level);
}
