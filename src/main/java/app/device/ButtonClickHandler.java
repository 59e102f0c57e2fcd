/*
 * Handles view clicks with a behavior chosen by the int given at construction. The behaviors are
 * opening the login flow, toggling the Bluetooth connection with a one-second click guard,
 * resetting StreamDecoder or its counters, opening or closing the flowing drawer, and showing the
 * shortcut list dialog. Codes outside 0 to 6 send the main UI handler message 121 or 129,
 * depending on MainActivity.isScreenRecording. Most branches read and reset static fields held by
 * other classes, so their effects outlast the click.
 */
package app.device;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;

import androidx.appcompat.view.ContextThemeWrapper;

import app.notify.NotifyAction;
import app.listener.DialogDismissListener;
import app.listener.LanguageItem;
import app.listener.ListDialogFragment;
import app.listener.SectionedListAdapter;
import modbus.ModbusReceiver2;

import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.BluetoothIndicatorFragment;
import com.lanrovan.pa.utility.CommunicationDiagnostics;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.authentication.Login;
import com.lanrovan.pa.utility.featurelist.ShortcutListFragment;

import java.util.ArrayList;
import java.util.HashMap;

// Click listener implementation using quickly switchable behaviors
public final class ButtonClickHandler implements View.OnClickListener {
    /**
     * Selects the branch taken in onClick; it is fixed for each instance.
     */
    public final int action;

    public ButtonClickHandler(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                final Login loginDialog = new Login();
                MainActivity mainInstance = MainActivity.getInstance();
                // Runs NotifyAction code 5 on the login's UI thread, passing it the current
                // MainActivity.
                loginDialog.runOnUiThread(new NotifyAction(loginDialog, 5, mainInstance));
                break;
            case 1:
                // Ignore clicks arriving within one second of the previous one
                if (System.currentTimeMillis() - BluetoothIndicatorFragment.lastUpdateTime < 1000L) break;
                // Example: if the last accepted click was at 5000 ms, a click at 5600 gives 600 <
                // 1000 and is dropped, which also skips the refresh below; a click at 6100 passes
                // and stores 6100.
                BluetoothIndicatorFragment.lastUpdateTime = System.currentTimeMillis();
                // When Bluetooth is not enabled, only the refresh below runs.
                if (MainActivity.getInstance().ensureBluetoothEnabled()) {
                    // When connected, both task queues are emptied; a disconnect follows only if a
                    // device address is known.
                    if (BleConfig.connected) {
                        BluetoothTaskQueue.clearQueue();
                        BackgroundTaskQueue.taskQueue.clear();
                        Log.w("DisplayThreadPool", "DisplayThreadPool was cleared");
                        if (MainActivity.bleDeviceAddress != null) {
                            // Marks the link down before disconnecting, then replaces the shortcut
                            // lists and the list dialog's items and offsets with new empty lists,
                            // so the refresh below shows nothing for the old device.
                            BleConfig.setConnected(false);
                            MainActivity.getInstance().bluetoothReceiver.disconnect(MainActivity.getInstance().getApplicationContext(), MainActivity.bleDeviceAddress);
                            HashMap shortcutMap = ShortcutListFragment.shortcutMap;
                            ShortcutListFragment.shortcutItems = new ArrayList<>();
                            ShortcutListFragment.shortcutHeaders = new ArrayList<>();
                            ListDialogFragment listDialogFragment = MainActivity.getInstance().listDialog;
                            listDialogFragment.getClass();
                            listDialogFragment.items = new ArrayList<>();
                            listDialogFragment.offsets = new ArrayList<>();
                        }
                    } else if (!BluetoothDiscoverActivity.isLocationEnabled()) {
                        BluetoothDiscoverActivity.showLocationDialog();
                    } else {
                        MainActivity.getInstance().uiHandler.obtainMessage(126, true).sendToTarget();
                    }
                }
                // Runs on every click that passes the one-second check, whichever branch was taken
                // above.
                ShortcutListFragment.refresh();
                MainActivity.getInstance().listDialog.refreshTabState();
                break;
            case 2:
                // Resets StreamDecoder only for the view with this specific id; clicks from any
                // other view do nothing.
                if (view.getId() == 2131362026) {
                    ArrayAdapter diagnosticsAdapter = CommunicationDiagnostics.adapter;
                    StreamDecoder.reset();
                }
                break;
            case 3: // RESET STREAMDECODER STATS
                DecodeStats s = StreamDecoder.stats;
                // Zeroes the counters in place on the shared stats object, so every holder of
                // StreamDecoder.stats sees the reset.
                s.framesStarted = 0;
                s.validFrames = 0;
                s.crcErrors = 0;
                s.framesCompleted = 0;
                s.emptyFrames = 0;
                s.overflows = 0;
                s.lengthWrong = 0;
                break;
            case 4: // FLOWING DRAWER TRIGGER
                FlowingDrawer drawer = MainActivity.flowingDrawer;
                int state = drawer.getDrawerState();
                // States 8 and 6 close the drawer to offset 0. States 0 and 1 open it toward the
                // side given by getPosition: 1 gives the positive menu size, 2 the negative one,
                // and anything else 0. Any other state does nothing.
                if (state == 8) {
                    // Half the height is computed in int before the cast: a height of 1001 gives
                    // 500, so 500.0f.
                    drawer.animateOffsetTo(0, 0, true, (float) (drawer.getHeight() / 2));
                } else if (state != 6) {
                    if (state == 0 || state == 1) {
                        float v2 = (float) (drawer.getHeight() / 2);
                        switch (drawer.getPosition()) {
                            case 1:
                                drawer.animateOffsetTo(drawer.getMenuSize(), 0, true, v2);
                                break;
                            case 2:
                                drawer.animateOffsetTo(-drawer.getMenuSize(), 0, true, v2);
                                break;
                            default:
                                drawer.animateOffsetTo(0, 0, true, v2);
                                break;
                        }
                    }
                } else {
                    drawer.animateOffsetTo(0, 0, true, (float) (drawer.getHeight() / 2));
                }
                break;
            case 5:
                // With no shortcuts, the status message depends on whether a device address is
                // set; otherwise a dialog listing the shortcuts is built.
                if (ShortcutListFragment.shortcutItems == null || ShortcutListFragment.shortcutItems.size() == 0) {
                    if (MainActivity.bleDeviceAddress == null) {
                        FirmwareSync.showStatusOnUi("Not connected to a UNIPRO.\nNo shortcuts available.");
                    } else {
                        FirmwareSync.showStatusOnUi("No shortcut available.");
                    }
                } else {
                    ModbusReceiver2 listener = new ModbusReceiver2(2);
                    MainActivity activity = MainActivity.getInstance();
                    ShortcutListFragment.shortcutDialog = new Dialog(new ContextThemeWrapper(activity, R.style.Guru_MaterialColorPicker));
                    ShortcutListFragment.shortcutDialog.requestWindowFeature(1);
                    ShortcutListFragment.shortcutDialog.setContentView(2131558626);
                    // Back presses and outside touches cannot close the dialog, so the button
                    // wired below is its only way out.
                    ShortcutListFragment.shortcutDialog.setCancelable(false);
                    ShortcutListFragment.shortcutDialog.setCanceledOnTouchOutside(false);
                    OmegaRecyclerView rv = ShortcutListFragment.shortcutDialog.findViewById(2131362086);
                    Context globalContext = MainActivity.getInstance();
                    ArrayList<LanguageItem> items = ShortcutListFragment.shortcutItems;
                    ArrayList<Integer> headers = ShortcutListFragment.shortcutHeaders;
                    // The adapter is given references to the static shortcut lists, not copies,
                    // and row clicks go to the ModbusReceiver2 created above.
                    SectionedListAdapter adapter = new SectionedListAdapter();
                    adapter.inflater = LayoutInflater.from(globalContext);
                    adapter.items = items;
                    adapter.headerStarts = headers;
                    adapter.clickListener = listener;
                    rv.setAdapter(adapter);
                    ShortcutListFragment.shortcutDialog.findViewById(2131362032).setOnClickListener(new DialogDismissListener());
                    ShortcutListFragment.shortcutDialog.show();
                    // The window is fetched after show(); if it is null, the default background
                    // stays.
                    Window window = ShortcutListFragment.shortcutDialog.getWindow();
                    if (window != null) {
                        // A fully transparent color, so only the content layout is visible.
                        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                    }
                }
                break;
            case 6:
                break;
            default:
                // Any code other than 0 to 6 lands here; the recording flag picks message 121 or
                // 129.
                if (!MainActivity.isScreenRecording) {
                    MainActivity.getInstance().uiHandler.obtainMessage(121).sendToTarget();
                } else {
                    MainActivity.getInstance().uiHandler.obtainMessage(129).sendToTarget();
                }
        }
    }

    private void handleView(View v) {
    }
}
