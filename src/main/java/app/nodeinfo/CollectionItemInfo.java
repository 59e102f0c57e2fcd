package app.nodeinfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * The cell of an item in a collection (AndroidX CollectionItemInfoCompat.obtain), its selected
 * state given first; never a heading.
 */
public final class CollectionItemInfo {
    public static AccessibilityNodeInfoCompat.CollectionItemInfoCompat create(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        return AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected);
    }
}
