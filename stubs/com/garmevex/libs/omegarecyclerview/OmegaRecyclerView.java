/*
 * Stand-in for the OmegaRecyclerView library's view (Omega-R OmegaRecyclerView, here in the renamed package
 * com.garmevex.libs.omegarecyclerview; JitPack only, not served by the registry): a plain RecyclerView that lays its
 * items out in a vertical list when no layout manager was given (in code or by app:layoutManager).
 */
package com.garmevex.libs.omegarecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OmegaRecyclerView extends RecyclerView {
    public OmegaRecyclerView(Context context) {
        this(context, null);
    }

    public OmegaRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OmegaRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
