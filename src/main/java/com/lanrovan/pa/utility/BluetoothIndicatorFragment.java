/*
 * A fragment that shows the Bluetooth indicator: an icon, a title, an action button and a "Last
 * Synced" line. onCreateView inflates the layout and fills the sync line from BluetoothHelper
 * preferences. On the config screen it uses the config-data timestamp. updateConnectionStatus
 * decides from the receiver's device list, MainActivity.bleDeviceAddress and BleConfig.connected
 * what to show and which task runnables to queue. The text, icon and refresh setters post
 * runnables through MainActivity.runOnUiThread, so they can be called from any thread. connected
 * and setupComplete are written under the fragment's own monitor, the same lock
 * updateConnectionStatus holds.
 */
package com.lanrovan.pa.utility;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.device.IndicatorTextUpdater;
import app.device.ButtonClickHandler;
import app.device.ActionRunnable;
import app.device.TerminalFragment;
import app.device.BleConfig;
import app.device.MainFragment;
import app.device.BootloaderProgrammer;
import app.device.BluetoothHelper;
import app.device.DeviceTask;
import app.device.BluetoothTaskQueue;
import app.device.ActionRunnable3;

import app.calibration.ConfigScanFragment;

import app.listener.BackgroundTask;

public class BluetoothIndicatorFragment extends Fragment
{
    public ImageButton iconButton = null;
    public Button actionButton = null;
    public TextView titleText = null;
    public TextView syncText = null;
    public final ButtonClickHandler clickHandler = new ButtonClickHandler(1);
    public static long lastUpdateTime = 0;
    public boolean connected = false;
    public boolean setupComplete = false;

    // BLE link state, told by BgxBluetoothReceiver.
    public final synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final synchronized void setSetupComplete(boolean setupComplete) {
        this.setupComplete = setupComplete;
    }

    /**
     * Does nothing Bluetooth-related unless the receiver has a device list. With no address or no
     * BleConfig connection it calls showCommandError. When connected and a bootloader run is
     * active, it shows the disconnect message and clears programmingActive through
     * BootloaderProgrammer. Otherwise it clears the flag directly, empties BluetoothTaskQueue,
     * queues ActionRunnable(5), shows the message and queues a screen-specific action. The USB
     * refresh at the end is checked separately.
     */
    public final synchronized void updateConnectionStatus() {
        if (MainActivity.getInstance().bluetoothReceiver.getDevices() != null) {
            if (MainActivity.bleDeviceAddress != null) {
                if (BleConfig.connected) {
                    if (MainActivity.bootloaderProgrammer != null && MainActivity.bootloaderProgrammer.programmingActive) {

                        MainActivity.getInstance().bluetoothReceiver.showMessageOnUi(2131230857,
                                "Disconnect From (" +
                                        MainActivity.getInstance().bluetoothReceiver.getDeviceName(MainActivity.bleDeviceAddress) +
                                        "), Click Here");
                        BootloaderProgrammer.setProgrammingActive(false);
                    } else {
                        if (MainActivity.bootloaderProgrammer != null) {
                            MainActivity.bootloaderProgrammer.programmingActive = false;
                        }

                        BluetoothTaskQueue.clearQueue();
                        BluetoothTaskQueue.execute(new ActionRunnable(5));
                        MainActivity.getInstance().bluetoothReceiver.showMessageOnUi(2131230857,
                                "Disconnect From (" +
                                        MainActivity.getInstance().bluetoothReceiver.getDeviceName(MainActivity.bleDeviceAddress) +
                                        "), Click Here");
                        // currentScreenClass is compared with two different classes, so at most
                        // one of these two actions is queued.
                        if (MainActivity.currentScreenClass == MainFragment.class) {
                            BluetoothTaskQueue.execute(new ActionRunnable(6));
                        }
                        if (MainActivity.currentScreenClass == TerminalFragment.class) {
                            BluetoothTaskQueue.execute(new ActionRunnable(7));
                        }
                    }
                } else {
                    MainActivity.getInstance().bluetoothReceiver.showCommandError();
                }
            } else {
                MainActivity.getInstance().bluetoothReceiver.showCommandError();
            }
            // Runs for every branch once a device list exists, including the error branches.
            BluetoothCommunicationService.notifyConnectedDevice();
        }
        if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
            refreshUi();
        }
    }

    public final void setSyncText(final String syncStatus) {
        // Posted to the UI thread, so the text changes only after work already queued there.
        MainActivity.getInstance().runOnUiThread(new IndicatorTextUpdater(this, syncStatus, 1));
    }

    public final void setStatusIcon(final Drawable iconDrawable, final int titleResId) {
        // The title and the icon use two separate runnables, which run on the UI thread in posting
        // order.
        MainActivity.getInstance().runOnUiThread(new BackgroundTask(this, titleResId, 8));
        MainActivity.getInstance().runOnUiThread(new ActionRunnable3(this, 1, iconDrawable));
    }

    public final void refreshUi() {
        MainActivity.getInstance().runOnUiThread(new DeviceTask(6, this));
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bluetooth_indicator,container, false);
        iconButton = view.findViewById(R.id.bluetooth_image);
        titleText = view.findViewById(R.id.title);
        actionButton = view.findViewById(2131361949);

        // A missing preference gives "", so the line reads "Last Synced: " with nothing after it.
        final String lastSyncDateTime = BluetoothHelper.getInstance(MainActivity.getInstance()).prefs.getString("lanrovan.LASTSYNCDATETIME", "");
        syncText = view.findViewById(R.id.tvIndicatorSync);
        syncText.setVisibility(View.VISIBLE);
        if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
            // on the config screen, show the config data sync time instead
            setSyncText("Last Synced: " + BluetoothHelper.getInstance(MainActivity.getInstance()).prefs.getString("lanrovan.CONFIGDATA_LASTSYNCDATETIME", ""));
        } else {
            setSyncText("Last Synced: " + lastSyncDateTime);
        }
        actionButton.setOnClickListener(clickHandler);
        // Called on every view creation, before any connection check has run.
        MainActivity.getInstance().bluetoothReceiver.showCommandError();
        return view;
    }

}
