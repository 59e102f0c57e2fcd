/*
 * Handles taps on a device row. The position given to the constructor chooses one of three
 * actions; it is not the row index, which is read from the holder at click time. Action 0 connects
 * to the row's device. Action 1 saves a new name by flagging the receiver for setup and then
 * connecting. Any other value toggles the row between its normal state and its name-editing state.
 * Actions 0 and 1 share the adapter's lastUpdateTime as a one-second debounce. Actions 0 and 1 and
 * the edit path stop BLE scanning, while action 1 and the cancel path start it again.
 */
package app.device;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.silabs.bgxpress.BGXpressService;

import java.util.HashMap;

public final class DeviceClickListener implements View.OnClickListener {

        /**
         * Row holder that supplies the adapter, the device list, the name field and the three
         * buttons that this listener reads and changes.
         */
        public final DeviceViewHolder adapterHolder;
        /**
         * Selects the action in onClick (0, 1 or any other value). It is fixed at construction and
         * is not the list position.
         */
        public final int position;

        public DeviceClickListener(DeviceViewHolder adapterHolder, int position) {
            this.position = position;
            this.adapterHolder = adapterHolder;
        }

    @Override
    public void onClick(View view) {
        int iIndex;
        long currentTime;
        boolean isScanning;

        String oldName;
        String newName;
        String newName_noWhiteSpace;
        DeviceViewHolder holder;
        DeviceConfig config;

        switch (this.position) {
            case 0:
                currentTime = System.currentTimeMillis();
                config = this.adapterHolder.adapter;

                // Debounce: a tap within 1000 ms of the last accepted one is ignored. For example,
                // taps at 5000 and 5600 ms run only the first. The time stamp is kept on the
                // holder's adapter, not on this listener.
                if (currentTime - config.lastUpdateTime >= 1000L) {
                    config.lastUpdateTime = System.currentTimeMillis();
                    // With Bluetooth off, only a status message is shown and nothing else changes.
                    if (!MainActivity.getInstance().ensureBluetoothEnabled()) {
                        String message = "Turn on bluetooth and try again.";
                        FirmwareSync.showStatusOnUi(message);
                    } else {
                        // Scanning is stopped before connecting and is not restarted on this path.
                        BGXpressService.startActionStopScan(view.getContext());
                        byte bleMode = BleConfig.bleMode;

                        synchronized (BleConfig.class) {

                        }
                        // A NullPointerException from sending this message is caught and logged,
                        // so the connect attempt below still runs.
                        try {
                            BluetoothDiscoverActivity.getHandler().obtainMessage(124, 0, 0, false).sendToTarget();

                        } catch (NullPointerException ex) {
                            ex.printStackTrace();

                        }
                        // The row index is read now, because the holder may have been rebound to
                        // another row since this listener was created.
                        iIndex = this.adapterHolder.getPosition();
                        Log.d("bgx_dbg", "Clicked Connect at position " + iIndex);
                        try {
                            // Each device is a map with a "uuid" key (the address passed to
                            // connect) and a "name" key. An index beyond the list is caught below
                            // and skips the connect.
                            HashMap device = (HashMap) this.adapterHolder.adapter.devices.get(iIndex);
                            String address = (String) device.get("uuid");
                            String name = (String) device.get("name");
                            Log.d("bgx_dbg", "Calling Connect for device " + name + " (" + address + ")");

                            RecyclerView deviceList = BluetoothDiscoverActivity.deviceList;
                            // isActive is cleared under the class lock before connecting, so other
                            // code that synchronizes on that class sees the change.
                            synchronized (BluetoothDiscoverActivity.class) {
                                BluetoothDiscoverActivity.isActive = false;
                            }

                            MainActivity.getInstance().bluetoothReceiver.connect(MainActivity.getInstance().getApplicationContext(), address);

                        } catch (IndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                        }
                        // Sent after the connect attempt, on both the normal path and the
                        // index-error path.
                        BluetoothDiscoverActivity.getHandler().obtainMessage(130).sendToTarget();

                    }

                }

                break;
            case 1:
                currentTime = System.currentTimeMillis();
                config = this.adapterHolder.adapter;

                if (currentTime - config.lastUpdateTime >= 1000L) {
                    config.lastUpdateTime = System.currentTimeMillis();
                    iIndex = this.adapterHolder.getPosition();
                    Log.d("bgx_dbg", "Clicked Connect at position " + iIndex);
                    // The scanning flag is read under the receiver's lock, the same lock used when
                    // the pending setup fields are written.
                    synchronized (MainActivity.getInstance().bluetoothReceiver) {
                        isScanning = MainActivity.getInstance().bluetoothReceiver.scanning;
                    }
                    if (isScanning) {
                        BGXpressService.startActionStopScan(view.getContext());
                    }
                        // The address and the old name come from the adapter's list, while the new
                        // name is the field's text exactly as typed.
                        String address = (String) ((HashMap) this.adapterHolder.adapter.devices.get(iIndex)).get("uuid");
                        oldName = (String) ((HashMap) this.adapterHolder.adapter.devices.get(iIndex)).get("name");
                        newName_noWhiteSpace = this.adapterHolder.nameInput.getText().toString();
                        Log.d("bgx_dbg_SaveTag", "Calling Save Tag for device " + oldName + " (" + address + ")");
                        DeviceConfig.hideKeyboard();
                        // Searches the receiver's device list for the same address. Each pass
                        // reads the entry at the row's index, and the first match triggers the
                        // setup connect and ends the loop.
                        for (int i = 0; i < MainActivity.getInstance().bluetoothReceiver.getDevices().size(); i++) {
                            newName = (String) ((HashMap) MainActivity.getInstance().bluetoothReceiver.getDevices().get(iIndex)).get("uuid");
                            if (newName != null) {
                                    if (newName.equals(address)) {
                                        // awaitingSetup, pendingAddress and pendingName are set
                                        // together under one lock before connect is called, so all
                                        // three are in place when the connection proceeds.
                                        synchronized (MainActivity.getInstance().bluetoothReceiver) {

                                            MainActivity.getInstance().bluetoothReceiver.awaitingSetup = true;
                                            MainActivity.getInstance().bluetoothReceiver.pendingAddress = address;
                                            MainActivity.getInstance().bluetoothReceiver.pendingName = newName_noWhiteSpace;

                                        }
                                        MainActivity.getInstance().bluetoothReceiver.connect(this.adapterHolder.adapter.context,address);

                                        BluetoothDiscoverActivity.getHandler().obtainMessage(124, 1, 0, true).sendToTarget();


                                        break;

                                    }
                            }

                        }
                        // The row returns to its normal state whether or not a match was found,
                        // and scanning is then restarted.
                        this.adapterHolder.connectButton.setText(R.string.btn_connect);
                        this.adapterHolder.disconnectButton.setVisibility(View.INVISIBLE);
                        this.adapterHolder.pairButton.setVisibility(View.VISIBLE);
                        this.adapterHolder.nameInput.clearFocus();
                    BGXpressService.startActionStartScan(view.getContext());
                    MainActivity.getInstance().bluetoothReceiver.setScanning(true);

                }
                break;

            default:
                holder = this.adapterHolder;
                iIndex = holder.getPosition();
                String address = (String) ((HashMap) holder.adapter.devices.get(iIndex)).get("uuid");
                newName = (String) ((HashMap) holder.adapter.devices.get(iIndex)).get("name");
                // When the connect button shows "Cancel", the tap leaves edit mode: scanning
                // resumes, the typed name is discarded and replaced by the stored name, and the
                // keyboard is hidden.
                if (holder.connectButton.getText().equals("Cancel")) {
                    BGXpressService.startActionStartScan(view.getContext());
                    MainActivity.getInstance().bluetoothReceiver.setScanning(true);
                    holder.nameInput.setActivated(false);
                    holder.connectButton.setText(R.string.btn_connect);

                    holder.nameInput.setText(newName);
                    holder.disconnectButton.setVisibility(View.INVISIBLE);
                    holder.pairButton.setVisibility(View.VISIBLE);
                    holder.nameInput.clearFocus();

                    MainActivity mainActivity = MainActivity.getInstance();
                    // "input_method" is the system's input method service name, so the cast to
                    // InputMethodManager holds.
                    Object inputService = mainActivity.getSystemService("input_method");

                    InputMethodManager imm = (InputMethodManager) inputService;
                    imm.hideSoftInputFromWindow(holder.nameInput.getWindowToken(), 0);
                } else {
                    // Otherwise the tap enters edit mode: scanning stops, the button gets the
                    // cancel label, the disconnect button shows in place of pair, and the name
                    // field takes focus. Calling clearFocus before requestFocus makes the focus
                    // move afresh.
                    BGXpressService.startActionStopScan(view.getContext());
                    MainActivity.getInstance().bluetoothReceiver.setScanning(false);
                    Log.d("bgx_dbg", "Clicked Connect at position " + iIndex);
                    holder.connectButton.setText(R.string.btn_cancel);
                    holder.disconnectButton.setVisibility(View.VISIBLE);
                    holder.pairButton.setVisibility(View.INVISIBLE);
                    holder.nameInput.setActivated(true);
                    holder.nameInput.clearFocus();
                    holder.nameInput.requestFocus();
                }


        }

    }
}
