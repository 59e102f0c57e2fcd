/*
 * A recycler view holder whose button field is assigned by the adapter after construction rather
 * than by the constructor.
 */
package app.listener;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;

public final class ButtonViewHolder2 extends OmegaRecyclerView.ViewHolder {
    public MaterialButton button;
    public ButtonViewHolder2(View itemView) {
        super(itemView);
    }
}
