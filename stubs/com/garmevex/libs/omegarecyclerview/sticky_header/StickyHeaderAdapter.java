/*
 * Stand-in for the OmegaRecyclerView library's sticky-header adapter interface (Omega-R OmegaRecyclerView, here in the
 * renamed package com.garmevex.libs.omegarecyclerview; JitPack only, not served by the registry): the adapter gives
 * each position the id of its section header and creates and binds the header views.
 */
package com.garmevex.libs.omegarecyclerview.sticky_header;

import android.view.ViewGroup;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;

public interface StickyHeaderAdapter<T extends OmegaRecyclerView.ViewHolder> {
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
