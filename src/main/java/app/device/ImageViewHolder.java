/*
 * Holds one menu row view; MenuAdapter fills icon right after construction.
 */
package app.device;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;

    public ImageViewHolder(View view) {
        super(view);
    }
}
