/*
 * Stand-in for the FlowingDrawer library's menu container (com.mxn.soul:flowingdrawer-core, not served by the
 * registry), for layouts that name it as the drawer's menu child: a plain FrameLayout.
 */
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FlowingMenuLayout extends FrameLayout {
    public FlowingMenuLayout(Context context) {
        super(context);
    }

    public FlowingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
