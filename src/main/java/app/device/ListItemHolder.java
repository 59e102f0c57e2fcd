package app.device;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List row holder with two text views and a button.
 */
public final class ListItemHolder extends RecyclerView.ViewHolder {
	
	public TextView titleView;
	public TextView subtitleView;
	public Button actionButton;

	public ListItemHolder(View itemView) {
		super(itemView);
	}
	
}
