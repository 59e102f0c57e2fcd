/*
 * Holds a row view for a RecyclerView; the constructor leaves textView null, so it must be set
 * before use.
 */
package app.device;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
    }
}
