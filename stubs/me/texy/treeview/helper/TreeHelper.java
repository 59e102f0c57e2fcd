/*
 * Stand-in for the TreeView library's tree helpers (shineM TreeView, me.texy.treeview, not served by the registry):
 * expand or collapse a node and all below it, and list the rows a tree shows.
 */
package me.texy.treeview.helper;

import java.util.ArrayList;
import java.util.List;

import me.texy.treeview.TreeNode;

public final class TreeHelper {
    private TreeHelper() {
    }

    public static void expandAll(TreeNode node) {
        node.setExpanded(true);
        for (TreeNode child : node.getChildren()) {
            expandAll(child);
        }
    }

    public static void collapseAll(TreeNode node) {
        node.setExpanded(false);
        for (TreeNode child : node.getChildren()) {
            collapseAll(child);
        }
    }

    /** The rows shown under node: each child, then its own rows when it is expanded. */
    public static List<TreeNode> getVisibleNodes(TreeNode node) {
        List<TreeNode> rows = new ArrayList<>();
        for (TreeNode child : node.getChildren()) {
            rows.add(child);
            if (child.isExpanded()) {
                rows.addAll(getVisibleNodes(child));
            }
        }
        return rows;
    }
}
