/*
 * One BroadcastReceiver class serves several unrelated purposes. The kind field picks which branch
 * of onReceive runs, and target holds the object that branch casts to and acts on. Kind 0 forwards
 * intents to a handler, kind 1 reacts to Bluetooth bond changes, and kind 2 tracks USB attach and
 * detach in a device registry. Kind 3 starts a one-shot background sync on connectivity change,
 * kind 4 relays app-update status to listeners, and kind 5 triggers an update check. Any other
 * kind drives a USB serial service. A wrong kind and target pairing fails with ClassCastException
 * when a broadcast arrives.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.google.android.play.core.install.InstallStatusEvent;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.UsbService;

import app.device.ActionRunnable;
import app.device.DeviceTask;
import app.device.UpdateResultHandler;
import registry.ListenerRegistryReceiverHelper;
import bluetooth.BondStateHandler;
import com.silabs.bgxpress.BGX_CONNECTION_STATUS;
import usb.UsbDeviceConnection;
import usb.UsbDeviceRegistry;
import updates.UpdateController;
import messaging.FirebaseMessaging;
import messaging.SyncTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

public final class DispatchingReceiver extends BroadcastReceiver{
    public final int kind;
    public Object target;
    /**
     * The no-argument form is the connectivity kind with no target. With a null target, its branch
     * returns at once until a target is set.
     */
    public DispatchingReceiver() { super();
        this.kind = 3;}
    public DispatchingReceiver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    /**
     * Registers for connectivity-change broadcasts on the sync task's context. It needs target to
     * be a SyncTask. The kind 3 branch unregisters again after one sync is started. Log level 3 is
     * Log.DEBUG.
     */
    public void register() {
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Connectivity change received registered");
        }
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        SyncTask syncTask =
            (SyncTask) this.target;
        syncTask.firebaseMessaging.context.registerReceiver(this, intentFilter);
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                // A null intent is ignored, so the handler never sees null.
                if (intent != null) {
                    ((IntentHandler) this.target).handle(intent);
                    return;
                }
                return;
            case 1:
                intent.getAction();
                String action = intent.getAction();
                // Throws NullPointerException for an intent without an action, before any
                // comparison.
                Objects.requireNonNull(action);
                if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
                    BondStateHandler event = (BondStateHandler) this.target;
                    int state = event.connection.gatt.getDevice().getBondState();
                    String str = "?";
                    // 10, 11 and 12 are the BluetoothDevice bond-state constants. Any other value
                    // is logged as "?".
                    switch (state) {
                        case 10:
                            str = "BOND_NONE";
                            break;
                        case 11:
                            str = "BOND_BONDING";
                            break;
                        case 12:
                            str = "BOND_BONDED";
                            break;
                    }
                    Log.d("bgx_dbg", "Bond state changed to " + str + ".");
                    // Only a completed bond moves on. It announces the connection as
                    // interrogating, with the bonded flag set, then starts GATT service discovery.
                    // Other states are only logged.
                    if (12 == state) {
                        Intent intent2 = new Intent();
                        intent2.setAction("com.silabs.bgx.intent.connection-status-change");
                        intent2.putExtra("device", event.connection.gatt.getDevice());
                        intent2.putExtra("DeviceAddress", event.connection.gatt.getDevice().getAddress());
                        intent2.putExtra("bgx-connection-status", BGX_CONNECTION_STATUS.INTERROGATING);
                        intent2.putExtra("bonded", true);
                        event.connection.context.sendBroadcast(intent2);
                        event.connection.gatt.discoverServices();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                String action2 = intent.getAction();
                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action2)) {
                    // A device can have several connections in the registry, so the loop keeps
                    // finding, closing and removing them until none is left. For example, two
                    // connections for one device mean two passes. Removal locks the connections
                    // list so other code holding the lock does not see it change.
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
                    UsbDeviceConnection connection = ((UsbDeviceRegistry) this.target).findConnection(device);
                    while (connection != null) {
                        connection.close();
                        synchronized (((UsbDeviceRegistry) this.target).connections) {
                            ((UsbDeviceRegistry) this.target).connections.remove(connection);
                        }
                        connection = ((UsbDeviceRegistry) this.target).findConnection(device);
                    }
                    return;
                }
                if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action2)) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    UsbDeviceRegistry usbDeviceRegistry = (UsbDeviceRegistry) this.target;
                    usbDeviceRegistry.getClass();
                    // Unsupported devices are ignored. For a supported one, each interface index
                    // gets a permission check.
                    if (UsbDeviceRegistry.isSupportedDevice(usbDevice)) {
                        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                            if (!UsbDeviceRegistry.usbManager.hasPermission(usbDevice)) {
                                // If permission is not yet held, the user is asked. The check
                                // below only succeeds when permission was already granted.
                                UsbDeviceRegistry.usbManager.requestPermission(usbDevice, UsbDeviceRegistry.permissionIntent);
                            }
                            if (UsbDeviceRegistry.usbManager.hasPermission(usbDevice)) {
                                synchronized (usbDeviceRegistry.connections) {
                                    UsbDeviceConnection findConnection = usbDeviceRegistry.findConnection(usbDevice);
                                    // With no connection for the device, a new one is opened on
                                    // interface i. An existing connection is removed and added
                                    // back instead of being duplicated, so the list holds it once.
                                    if (findConnection == null) {
                                        findConnection = new UsbDeviceConnection(UsbDeviceRegistry.context, UsbDeviceRegistry.usbManager, usbDevice, usbDevice.getInterface(i));
                                    } else {
                                        Context context2 = UsbDeviceRegistry.context;
                                        synchronized (findConnection) {
                                            if (context2 != null) {
                                                findConnection.getClass();
                                            }
                                        }
                                        usbDeviceRegistry.connections.remove(findConnection);
                                    }
                                    usbDeviceRegistry.connections.add(findConnection);
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 3:
                // Acts only when a target is set and the device reports a connection. Otherwise
                // the broadcast is ignored and the receiver stays registered.
                if (this.target == null || !
                ((SyncTask) this.target).isDeviceConnected()) {
                    return;
                }
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.");
                }
                SyncTask syncTask = (SyncTask) this.target;
                syncTask.firebaseMessaging.getClass();
                // A delay of 0 queues the sync to run right away.
                FirebaseMessaging.enqueueTaskWithDelaySeconds((SyncTask) this.target, 0L);
                ((SyncTask) this.target).firebaseMessaging.context.unregisterReceiver(this);
                // Unregistering has to happen before target is cleared, because the unregister
                // call reaches the context through target. Clearing target makes any broadcast
                // that is still delivered a no-op.
                this.target = null;
                return;
            case 4:
                ListenerRegistryReceiverHelper helper = (ListenerRegistryReceiverHelper) this.target;
                helper.getClass();
                // Update broadcasts for another package are only logged, so listeners hear only
                // about this app.
                if (!context.getPackageName().equals(intent.getStringExtra("package.name"))) {
                    helper.logger.log("ListenerRegistryBroadcastReceiver received broadcast for third party app: %s", intent.getStringExtra("package.name"));
                    return;
                }
                helper.logger.log("List of extras in received intent:");
                Iterator it = intent.getExtras().keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    helper.logger.log("Key: %s; value: %s", key, intent.getExtras().get(key));
                }
                helper.logger.log("List of extras in received intent needed by fromUpdateIntent:");
                // Missing extras read as 0 here and in the event built below.
                helper.logger.log("Key: %s; value: %s", "install.status", Integer.valueOf(intent.getIntExtra("install.status", 0)));
                helper.logger.log("Key: %s; value: %s", "error.code", Integer.valueOf(intent.getIntExtra("error.code", 0)));
                // Builds the update event from status, bytes downloaded, total bytes, error code
                // and package name.
                InstallStatusEvent appUpdateResult = new InstallStatusEvent(intent.getIntExtra("install.status", 0), intent.getLongExtra("bytes.downloaded", 0L), intent.getLongExtra("total.bytes.to.download", 0L), intent.getIntExtra("error.code", 0), intent.getStringExtra("package.name"));
                helper.logger.log("ListenerRegistryBroadcastReceiver.onReceive: %s", appUpdateResult);
                synchronized (helper) {
                    // Listeners are called on a copy of the set, so a listener that registers or
                    // unregisters during its callback does not disturb the loop. The lock on the
                    // helper is held for all callbacks.
                    HashSet hashSet2 = new HashSet(helper.listeners);
                    for (Object obj : hashSet2) {
                        UpdateResultHandler result = (UpdateResultHandler) obj;
                        result.handleUpdateResult(appUpdateResult);
                    }
                }
                return;
            case 5:
                ((UpdateController) this.target).checkForUpdate();
                return;
            default:
                String action3 = intent.getAction();
                // Fails with NullPointerException on an intent without an action, before the
                // string switch.
                action3.getClass();
                UsbService usbService = (UsbService) this.target;
                switch (action3) {
                    case "android.hardware.usb.action.USB_DEVICE_ATTACHED":
                        // On attach, the service is marked uninitialized and the UI is notified.
                        // Then a device scan and permission request start, which later lead to the
                        // permission branch below.
                        usbService.initialized = false;
                        MainActivity.getInstance().runOnUiThread(new ActionRunnable(20));
                        if (!usbService.initialized) {
                            usbService.scanAndRequestPermission();
                            return;
                        }
                        return;
                    case "android.hardware.usb.action.USB_DEVICE_DETACHED":
                        boolean z = UsbService.running;
                        usbService.getClass();
                        // On detach, listeners hear that the device is gone. The serial device is
                        // closed only if it was opened, and the flag is reset so the next attach
                        // starts fresh.
                        Intent intent3 = new Intent("com.felhr.usbservice.USB_DISCONNECTED");
                        usbService.getApplicationContext().sendBroadcast(intent3);
                        if (usbService.initialized) {
                            usbService.serialDevice.close();
                        }
                        usbService.initialized = false;
                        MainActivity.getInstance().runOnUiThread(new ActionRunnable(21));
                        return;
                    case "com.android.example.USB_PERMISSION":
                        // A missing permission extra counts as denied. When permission is granted,
                        // the current device is opened, the service is marked initialized and the
                        // UI task is posted. When it is denied, only the not-granted broadcast is
                        // sent.
                        boolean booleanExtra = intent.getBooleanExtra("permission", false);
                        usbService.getClass();
                        if (booleanExtra) {
                            context.sendBroadcast(new Intent("com.felhr.usbservice.USB_PERMISSION_GRANTED"));
                            usbService.deviceConnection = usbService.usbManager.openDevice(usbService.currentDevice);
                            usbService.initialized = true;
                            MainActivity.getInstance().runOnUiThread(new DeviceTask(23, this));
                            return;
                        }
                        context.sendBroadcast(new Intent("com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED"));
                        return;
                    default:
                        return;
                }
        }
    }
}
