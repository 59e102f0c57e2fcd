package app.util;

import java.util.ArrayList;

import me.texy.treeview.TreeNode;

/**
 * Row lists of a tree, in display order.
 */
public final class TreeUtils {
    /**
     * The rows shown under node once it is open: its children, each followed by the rows under it
     * when it is open. With expandAll every child is opened on the way.
     */
    public static ArrayList<TreeNode> buildChildren(TreeNode node, boolean expandAll) {
        ArrayList<TreeNode> rows = new ArrayList<>();
        for (TreeNode child : node.getChildren()) {
            rows.add(child);
            if (expandAll) {
                child.setExpanded(true);
            }
            if (child.isExpanded()) {
                rows.addAll(buildChildren(child, expandAll));
            }
        }
        return rows;
    }

    /**
     * The rows now shown under node: its children and the rows under each open child.
     */
    public static ArrayList<TreeNode> collectVisible(TreeNode node) {
        ArrayList<TreeNode> rows = new ArrayList<>();
        for (TreeNode child : node.getChildren()) {
            rows.add(child);
            if (child.isExpanded()) {
                rows.addAll(collectVisible(child));
            }
        }
        return rows;
    }
}
