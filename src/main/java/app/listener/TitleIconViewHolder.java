/*
 * A sticky-header view holder whose title and icon fields stay null until the creating adapter
 * looks them up and assigns them.
 */
package app.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;

public final class TitleIconViewHolder extends OmegaRecyclerView.ViewHolder {
    public TextView title;
    public ImageView icon;
    public TitleIconViewHolder(View itemView) {
        super(itemView);
    }
}
