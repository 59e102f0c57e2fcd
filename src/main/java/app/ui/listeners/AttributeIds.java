/*
 * Holds a fixed table of nine integer attribute ids.
 */
package app.ui.listeners;

public abstract class AttributeIds {
    public static final int[] attrIds = {2130969005, 2130969006, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969014, 2130969015};
}
