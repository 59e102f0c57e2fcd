/*
 * Keeps a linear layout manager that remembers its owning recycler view while attached, holds an
 * expanded-state record whose item list starts empty, and gives children full parent width with
 * content height. R stores the view and S clears it, so c0 can read that view's layout step after
 * each layout pass and empty the item list when the step is 2.
 */
package com.garmevex.libs.omegarecyclerview.expandable_recycler_view.layout_manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.a_2;

import expandable.ExpandedState;

import holder.BaseViewHolder;

import java.util.ArrayList;

import n0.F_2;
import n0.L;
import n0.Q_2;

public class ExpandableLayoutManager extends LinearLayoutManager {

    /**
     * Its items list is created in the constructor, so it is never null once the manager exists.
     */
    public final ExpandedState expandedState;
    public a_2 recyclerView;

    public ExpandableLayoutManager(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        ExpandedState state = new ExpandedState();
        state.items = new ArrayList<>();
        expandedState = state;
    }

    @Override
    public final void R(RecyclerView view) {
        // The cast requires the view to be an a_2; any other RecyclerView type throws
        // ClassCastException here.
        this.recyclerView = (a_2) view;
    }

    @Override
    public final void S(RecyclerView view) {
        this.recyclerView = null;
    }

    @Override
    public final void b(View child) {
        // Alpha and Z translation are reset before the base class takes the child, so a reused
        // view does not keep values set on it earlier.
        child.setAlpha(1.0f);
        child.setTranslationZ(0.0f);
    
        BaseViewHolder holder = (BaseViewHolder) ((F_2) child.getLayoutParams()).a;

        super.b(child);
    }

    @Override
    public final void c0(L recycler, Q_2 state) {
        super.c0(recycler, state);

        a_2 view = recyclerView;
        // The null check covers layout passes that run while no view is held, before R or after S.
        if (view != null && view.getLayoutStep() == 2) {
            expandedState.items.clear();
        }
    }

    @Override
    public final F_2 r() {
        return new F_2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
