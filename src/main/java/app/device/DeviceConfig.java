/*
 * RecyclerView adapter that shows one row per discovered Bluetooth device. Each list entry is a
 * HashMap of strings keyed name, rssi, wasInspected and uuid. onCreateViewHolder inflates a row
 * and wraps it in a DeviceViewHolder. onBindViewHolder fills that row from the entry. It picks the
 * signal icon from the RSSI and the button set from whether the activity's receiver reports the
 * uuid as bonded.
 */
package app.device;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.recyclerview.widget.RecyclerView;

/** Adapter for the device list */
public final class DeviceConfig extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    /**
     * Held by reference, not copied. getItemCount reads its current size, so changes to the list
     * are seen on the next layout pass the adapter is told about.
     */
    public final ArrayList devices;
    public final Context context;
    public long lastUpdateTime;

    public DeviceConfig(Context context, ArrayList devices) {
        this.lastUpdateTime = 0;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
    }

    /**
     * Static and independent of any adapter. The keyboard is toggled only while the input method
     * reports that it accepts text.
     */
    public static void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.getInstance().getSystemService("input_method");
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.toggleSoftInput(1, 0);
        }
    }

    @Override
    public final int getItemCount() {
        return devices.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        HashMap deviceInfo = (HashMap) devices.get(position);
        String deviceName = (String) deviceInfo.get("name");
        String rssi = (String) deviceInfo.get("rssi");
        // rssi must be a numeric string. parseDouble throws NumberFormatException on a malformed
        // value and NullPointerException when the key is missing.
        double signalStrength = Double.parseDouble(rssi);
        MainActivity.getInstance().bluetoothReceiver.getClass();
        // The thresholds are strict. For example, -40 is not above -40 and so takes the second
        // icon, -55 also takes the second, -70 the third, and -85 falls through to the last.
        int signalIcon = signalStrength > -40.0 ? 2131231236
                : (signalStrength > -60.0 ? 2131231238
                : (signalStrength > -80.0 ? 2131231237 : 2131231240));

        String wasInspected = (String) deviceInfo.get("wasInspected");
        String uuid = (String) deviceInfo.get("uuid");
        Button pairButton =  viewHolder.pairButton;
        viewHolder.signalIcon.setImageResource(signalIcon);
        viewHolder.rssiText.setText(rssi + "dBm");
        EditText nameInput =  viewHolder.nameInput;
        nameInput.setText(deviceName);
        nameInput.setVisibility(View.VISIBLE);
        nameInput.setEnabled(true);
        viewHolder.uuidText.setText(uuid);
        boolean isBonded = MainActivity.getInstance().bluetoothReceiver.isBonded(uuid);
        View connectButton =  viewHolder.connectButton;
        View disconnectButton =  viewHolder.disconnectButton;
        View statusStrip =  viewHolder.statusStrip;
        View offlineLabel =  viewHolder.offlineLabel;
        // When wasInspected is null, the strip's background is left as it was, which matters
        // because RecyclerView reuses row views.
        if (isBonded) {
            pairButton.setText(2132017252);
            pairButton.setEnabled(true);
            pairButton.setVisibility(View.VISIBLE);
            disconnectButton.setVisibility(View.INVISIBLE);
            connectButton.setVisibility(View.VISIBLE);
            offlineLabel.setVisibility(View.INVISIBLE);
            if (wasInspected != null) {
                // Only the exact string "true" gives the lighter color. Any other value gives the
                // second color.
                if (wasInspected.equals("true")) {
                    statusStrip.setBackgroundColor(Color.rgb(134, 134, 255));
                } else {
                    statusStrip.setBackgroundColor(-16776961);
                }
            }
        } else {
            // Unbonded rows get a red strip and the offline label, and the pair button text is set
            // literally rather than from a resource.
            statusStrip.setBackgroundColor(Color.rgb(255,0,0));
            offlineLabel.setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.INVISIBLE);
            pairButton.setText("Pair & Connect");
            pairButton.setEnabled(true);
            pairButton.setVisibility(View.VISIBLE);
            disconnectButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is used
        // only for layout parameters.
        View view = inflater.inflate(2131558440, parent, false);
        DeviceViewHolder viewHolder = new DeviceViewHolder(this, view);
        viewHolder.nameInput.addTextChangedListener(new EmptyTextWatcher());
        return viewHolder;
    }
}
