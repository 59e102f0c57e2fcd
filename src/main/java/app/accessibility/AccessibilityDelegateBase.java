package app.accessibility;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.nodeinfo.NodeInfoWrapper;

/**
 * An accessibility delegate (AndroidX AccessibilityDelegateCompat): the platform's default
 * delegate does the base work, and subclasses get each node's info as a NodeInfoWrapper.
 */
public abstract class AccessibilityDelegateBase extends AccessibilityDelegateCompat {
    public final View.AccessibilityDelegate platformDelegate = new View.AccessibilityDelegate();

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        onInitializeAccessibilityNodeInfo(view, new NodeInfoWrapper(info.unwrap()));
    }

    public void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper info) {
        platformDelegate.onInitializeAccessibilityNodeInfo(view, info.nodeInfo);
    }
}
