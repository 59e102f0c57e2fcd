/*
 * Stand-in for the FlowingDrawer library's drawer view (com.mxn.soul:flowingdrawer-core, not served by the registry):
 * all behaviour is in ElasticDrawer (content child first, menu child second, menu on the left, 260dp wide).
 */
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;

public class FlowingDrawer extends ElasticDrawer {
    public FlowingDrawer(Context context) {
        super(context);
    }

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
