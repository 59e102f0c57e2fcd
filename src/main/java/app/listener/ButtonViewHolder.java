package app.listener;

import android.view.View;

import com.google.android.material.button.MaterialButton;

/**
 * button stays null until LanguageAdapter.k assigns it.
 */
public final class ButtonViewHolder extends j6.e_2 {
    public MaterialButton button;

    public ButtonViewHolder(View view) {
        super(view);
    }
}
