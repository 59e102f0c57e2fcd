package app.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;

/**
 * title and icon stay null until LanguageAdapter.onCreateHeaderViewHolder assigns them.
 */
public final class TitleViewHolder extends OmegaRecyclerView.ViewHolder {
    public TextView title;
    public ImageView icon;

    public TitleViewHolder(View view) {
        super(view);
    }
}
