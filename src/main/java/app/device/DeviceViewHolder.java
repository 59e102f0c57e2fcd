/*
 * View holder for one device row that looks up the row's views once, at construction, and attaches
 * the listeners acting on them. The pair, disconnect and connect buttons each get a
 * DeviceClickListener with their own mode (0, 1, 2). The name field gets an editor-action listener
 * and a focus listener bound to this holder.
 */
package app.device;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.listeners.EditorActionListener;
import app.search.listeners.FocusChangeListener;

import com.lanrovan.pa.utility.R;

/** Devices fragment view-holder */
public final class DeviceViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {

    public final View statusStrip;
    public final TextView offlineLabel;
    public final Button connectButton;
    public final Button disconnectButton;
    public final Button pairButton;
    public final ImageView signalIcon;
    public final TextView rssiText;
    public final EditText nameInput;
    public final TextView uuidText;
    public final DeviceConfig adapter;

    public DeviceViewHolder(DeviceConfig adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);

        nameInput = itemView.findViewById(R.id.device_name);
        // Focus is cleared before the focus listener is attached further down, so this call cannot
        // trigger that listener.
        nameInput.clearFocus();
        uuidText = itemView.findViewById(R.id.uuid);
        statusStrip = itemView.findViewById(R.id.status_strip);
        offlineLabel = itemView.findViewById(R.id.offline_label);
        connectButton = itemView.findViewById(R.id.connect_button);
        disconnectButton = itemView.findViewById(R.id.disconnect_button);
        pairButton = itemView.findViewById(R.id.pair_button);
        signalIcon = itemView.findViewById(R.id.dis_bt);
        rssiText = itemView.findViewById(R.id.rssi);

        pairButton.setOnClickListener(new DeviceClickListener(this, 0));
        disconnectButton.setOnClickListener(new DeviceClickListener(this, 1));
        nameInput.setOnEditorActionListener(new EditorActionListener(1, this));
        connectButton.setText(2132017264);
        connectButton.setOnClickListener(new DeviceClickListener(this, 2));
        nameInput.setOnFocusChangeListener(new FocusChangeListener(2, this));
        // Starts hidden, and DeviceConfig's binding keeps it invisible for both bonded and
        // unbonded rows.
        disconnectButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Clicks on the row itself have no effect; all actions come from the buttons.
     */
    @Override
    public final void onClick(View view) {}
}
