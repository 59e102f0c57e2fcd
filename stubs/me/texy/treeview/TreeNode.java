/*
 * Stand-in for the TreeView library's node (shineM TreeView, me.texy.treeview, JitPack only, not served by the
 * registry): a value, its level (the row type), its children and whether it is expanded.
 */
package me.texy.treeview;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private Object value;
    private int level;
    private TreeNode parent;
    private List<TreeNode> children = new ArrayList<>();
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    /** The invisible root whose children are the top rows. */
    public static TreeNode root() {
        return new TreeNode(null);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = new ArrayList<>();
        addChildren(children);
    }

    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public void addChildren(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            addChild(node);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }
}
