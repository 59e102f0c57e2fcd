package app.headers;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter with a header row: it makes and binds the header's view holder.
 */
public interface HeaderAdapter {
    RecyclerView.ViewHolder createTextViewHolder(ViewGroup parent);

    void bindTextViewHolder(RecyclerView.ViewHolder holder, int position);
}
