/*
 * Holds the one MaterialButton of a language row, which LanguageAdapter fills with text and a
 * click listener.
 */
package app.listener;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;

/**
 * button stays null until LanguageAdapter.onCreateViewHolder assigns it.
 */
public final class ButtonViewHolder extends OmegaRecyclerView.ViewHolder {
    public MaterialButton button;

    public ButtonViewHolder(View view) {
        super(view);
    }
}
