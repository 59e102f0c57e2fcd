package app.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * title and icon stay null until LanguageAdapter.b assigns them.
 */
public final class TitleViewHolder extends j6.e_2 {
    public TextView title;
    public ImageView icon;

    public TitleViewHolder(View view) {
        super(view);
    }
}
