package app.listener;

import android.view.View;

import com.google.android.material.button.MaterialButton;

/**
 * Holds one row's button. It is set in onCreateViewHolder.
 */
public final class ButtonViewHolder2 extends app.recycler.BaseViewHolder {
    public MaterialButton button;
    public ButtonViewHolder2(View itemView) {
        super(itemView);
    }
}
