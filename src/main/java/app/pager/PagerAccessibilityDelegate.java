/*
 * Fills accessibility events and node info, and performs accessibility actions, for several widget
 * kinds, with kind deciding what object is. Kind 0 describes a ViewPager's scrollability and
 * position and turns the two scroll actions into one-page moves. For kinds 1 to 3, node info
 * carries a toggle-group button's checked state and position, a checkable image button's state, or
 * a menu item's checkability. Kind 4 offers an action that dismisses a MessageBar, and any other
 * kind sets a hint text taken from object's strings. The two initialize methods always let the
 * base or platform delegate fill defaults first.
 */
package app.pager;

import app.accessibility.AccessibilityDelegateBase;
import app.messaging.MessageBar;
import app.nodeinfo.CollectionItemInfo;
import app.nodeinfo.NodeInfoWrapper;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

public final class PagerAccessibilityDelegate extends AccessibilityDelegateBase {

    /**
     * Selects the branch in all three methods, and so the runtime type object must have; a
     * mismatch throws ClassCastException at the cast.
     */
    public final int kind;
    public final Object object;

    public PagerAccessibilityDelegate(int kind, Object object) {
        this.kind = kind;
        this.object = object;
    }

    /**
     * Kind 0 then describes the pager and kind 2 adds the button's checked state; other kinds add
     * nothing to the base event.
     */
    @Override
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        ViewPager pager;
        switch (kind) {
            case 0:
                super.onInitializeAccessibilityEvent(view, event);
                event.setClassName(ViewPager.class.getName());
                pager = (ViewPager) object;
                androidx.viewpager.widget.PagerAdapter adapter = pager.getAdapter();
                // A null adapter or a single page makes the pager not scrollable; two or more
                // pages make it scrollable.
                boolean scrollable = adapter != null && adapter.getCount() > 1;
                event.setScrollable(scrollable);
                // Only for events of type 4096 that have an adapter, it reports the page count and
                // gives the current page as both ends of the range; for example, page 2 of 5 gives
                // count 5, from 2 and to 2.
                if (event.getEventType() == 4096 && adapter != null) {
                    event.setItemCount(adapter.getCount());
                    event.setFromIndex(pager.getCurrentItem());
                    event.setToIndex(pager.getCurrentItem());
                }
                break;
            case 2:
                super.onInitializeAccessibilityEvent(view, event);
                event.setChecked(((CheckableImageButton) object).isChecked());
                break;
            default:
                super.onInitializeAccessibilityEvent(view, event);

        }
    }

    /**
     * Each branch sets or adds fields for its kind after the platform delegate has filled the raw
     * node info.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper info) {
        ViewPager pager;
        switch (kind) {
            case 0:
                platformDelegate.onInitializeAccessibilityNodeInfo(view, info.nodeInfo);
                info.setClassName(ViewPager.class.getName());
                pager = (ViewPager) object;
                androidx.viewpager.widget.PagerAdapter adapter = pager.getAdapter();
                info.setScrollable(adapter != null && adapter.getCount() > 1);
                // Offers action 4096 only when a next page exists and 8192 only when a previous
                // one does, matching the moves performAccessibilityAction makes for those actions.
                if (pager.canScrollHorizontally(1)) {
                    info.addAction(4096);
                }
                if (pager.canScrollHorizontally(-1)) {
                    info.addAction(8192);
                }
                break;
            case 1:
                platformDelegate.onInitializeAccessibilityNodeInfo(view, info.nodeInfo);
                int ignored = com.google.android.material.R.style.Widget_MaterialComponents_MaterialButtonToggleGroup;
                MaterialButtonToggleGroup toggleGroup = (MaterialButtonToggleGroup) object;
                toggleGroup.getClass();
                // position stays -1 when view is not a MaterialButton or is not a child of the
                // group.
                int position = -1;
                if (view instanceof MaterialButton) {
                    int visibleIndex = 0;
                    // Counts only MaterialButton children that are not GONE, and stops before
                    // counting view itself; for example, children A (visible), B (GONE) and C
                    // (visible) followed by view give position 2.
                    for (int index = 0; index < toggleGroup.getChildCount(); index++) {
                        View childView = toggleGroup.getChildAt(index);
                        if (childView == view) {
                            position = visibleIndex;
                            break;
                        }
                        if ((toggleGroup.getChildAt(index) instanceof MaterialButton) && toggleGroup.getChildAt(index).getVisibility() != View.GONE) {
                            visibleIndex++;
                        }
                    }
                }
                // Reports the button's checked state together with the position computed above.
                info.setCollectionItemInfo(CollectionItemInfo.create(((MaterialButton) view).isChecked(), 0, 1, position, 1));
                break;
            case 2:
                AccessibilityNodeInfo nodeInfo = info.nodeInfo;
                platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                CheckableImageButton button = (CheckableImageButton) object;
                // Mirrors the button's checkable and checked state onto the node.
                nodeInfo.setCheckable(button.isCheckable());
                nodeInfo.setChecked(button.isChecked());
                break;
            case 3:
                AccessibilityNodeInfo nodeInfo2 = info.nodeInfo;
                platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo2);
                NavigationMenuItemView menuItemView = (NavigationMenuItemView) object;
                // The node is checkable exactly when the menu item's data is checkable; the
                // checked state is not set here.
                nodeInfo2.setCheckable(menuItemView.getItemData().isCheckable());
                break;
            case 4:
                AccessibilityNodeInfo nodeInfo3 = info.nodeInfo;
                platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo3);
                // Action 1048576 is the one performAccessibilityAction handles for kind 4 by
                // dismissing the MessageBar.
                info.addAction(1048576);
                nodeInfo3.setDismissable(true);
                break;
            default:
                AccessibilityNodeInfo nodeInfo4 = info.nodeInfo;
                platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo4);
                com.google.android.material.datepicker.k_2 datePicker = (com.google.android.material.datepicker.k_2) object;
                String string;
                // Picks one of two string resources as the hint, depending on whether B's
                // visibility is 0.
                if (datePicker.B.getVisibility() == 0) {
                    string = datePicker.getString(2132017403);
                } else {
                    string = datePicker.getString(2132017401);
                }
                nodeInfo4.setHintText(string);
                break;
        }
    }

    /**
     * Kind 0 falls back to page moves, kind 4 serves its own action directly, and other kinds use
     * only the base behaviour.
     */
    @Override
    public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        ViewPager pager;
        switch (kind) {
            case 0:
                boolean handled = super.performAccessibilityAction(view, action, bundle);
                pager = (ViewPager) object;
                // Page moves happen only when the base did not handle the action: 4096 advances
                // one page and 8192 goes back one, so page 2 of 5 becomes 3 or 1. With no page in
                // that direction, the method returns false.
                if (!handled) {
                    if (action == 4096) {
                        if (pager.canScrollHorizontally(1)) {
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                            return true;
                        }
                        return false;
                    } else if (action == 8192) {
                        if (pager.canScrollHorizontally(-1)) {
                            pager.setCurrentItem(pager.getCurrentItem() - 1);
                            return true;
                        }
                        return false;
                    }
                }
                return handled;
            case 4:
                // Dismisses the MessageBar with argument 3 and reports success without consulting
                // the base; any other action goes to the base.
                if (action == 1048576) {
                    MessageBar messageBar = (MessageBar) object;
                    messageBar.dismiss(3);
                    return true;
                }
                return super.performAccessibilityAction(view, action, bundle);
            default:
                handled = super.performAccessibilityAction(view, action, bundle);
                return handled;
        }
    }
}
