/*
 * Routes Android Handler messages to one of several owners, chosen by the integer type given at
 * construction. The owner is held as a plain Object in target and cast to the class each type
 * branch expects, so a type paired with the wrong target fails with a ClassCastException on first
 * use. handleMessage switches on type first and on message.what second. Type 3 hands off to
 * dispatchMessage, which acts on some codes itself and forwards the rest to whichever screen
 * MainActivity reports as current. Most branches move UI work onto the main thread with
 * runOnUiThread, or start a new Thread for longer work, and much state is shared through
 * MainActivity's singleton and static fields.
 */
package app.messaging;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hbisoft.hbrecorder.ScreenRecordService;
import com.lanrovan.pa.utility.BluetoothCommunicationService;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.CustomImageButton;
import com.lanrovan.pa.utility.MainActivity;

import app.device.ActionRunnable;
import app.device.DiscoverRunnable;
import app.device.StatusUpdateRunnable;
import app.device.FirmwareSync;
import app.device.PrintoutRecord;
import app.device.ProgressDialogManager;
import app.device.TerminalFragment;
import app.device.PollThread;
import app.device.MainFragment;
import app.device.BootloaderProgrammer;
import app.device.MessageLooperThread;
import app.device.DeviceTask;
import app.device.ProgressDialog;
import app.device.ActionRunnable3;
import app.device.NamedEntry;
import app.device.BleConfig;
import app.device.update.BootloaderFragment;
import app.device.update.ForegroundNotificationTask;

import app.calibration.ConfigScanFragment;
import app.calibration.VisibilityRunnable;
import app.calibration.ProjectSetupFragment;
import app.calibration.ProgressTask;

import app.listener.BackgroundTask;
import app.ota.OtaTaskRunnable;
import callbacks.CallbackRunnable;

import app.notify.NotifyAction;
import registry.ClientRegistry;
import com.hbisoft.hbrecorder.HBRecorder;
import ipc.MessengerClient;
import ipc.MessengerRequest;
import app.discovery.DiscoveryThread;

/**
 * Holds no state beyond its two final fields, so one instance can serve many messages; several
 * runnables below receive this instance as their owner.
 */
public final class MessageHandler implements Handler.Callback {
    /**
     * Selects the branch in handleMessage: values 0 to 8 have their own branches, and any other
     * value falls into the default branch.
     */
    public final int type;
    /**
     * Owner that the branches act on, cast per type in the cases that use it: ClientRegistry for
     * 0, MessengerClient for 1, DiscoveryThread for 2, 7, 8 and the default, MessageLooperThread
     * for 3, TerminalFragment for 5 and PollThread for 6.
     */
    public final Object target;

    public MessageHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Handles messages for a MessageLooperThread target. dispatchPending is cleared first and
     * every listed code sets it, so it ends true only when a case below claimed the message. When
     * it stays false, a copy of the message goes to the current screen's handler, or codes 1 and 2
     * become a status text when no listed screen is current. Always returns true, so the Looper
     * treats the message as handled.
     */
    private final boolean dispatchMessage(Message message) {
        MessageLooperThread looperThread = (MessageLooperThread) this.target;
        // This must happen before the switch: the flag lives on the shared target and outlasts
        // this call, so a true left over from the previous message would otherwise stop this one
        // from being forwarded.
        looperThread.dispatchPending = false; // Reset flag
        switch (message.what) {
            case 27:
                ((MessageLooperThread) this.target).dispatchPending = true;
                NamedEntry findEntry = (NamedEntry) message.obj;
                // While the activity reports programming in progress, only a wait notice is shown
                // and the entry from obj is dropped; otherwise a new thread runs ActionRunnable3
                // in mode 7 with that entry.
                if (((MessageLooperThread) this.target).activity.programmingState.inProgress) {
                    FirmwareSync.showStatusOnUi("Programming In Progress. Please Wait.");
                }
                else {
                    ActionRunnable3 runnable = new ActionRunnable3(this, 7, findEntry);
                    new Thread(runnable).start();
                }
                ((MessageLooperThread) this.target).dispatchPending = true;
                break;
            // message.obj must be an Intent; it is wrapped in a system chooser titled for sending
            // printouts.
            case 109:
                ((MessageLooperThread) this.target).dispatchPending = true;
                ((MessageLooperThread) this.target).activity.startActivity(Intent.createChooser((Intent) message.obj, "Send all printouts ..."));
                break;
            case 110:
                ((MessageLooperThread) this.target).dispatchPending = true;
                ((MessageLooperThread) this.target).activity.getClass();
                MainActivity.getInstance();
                break;
            case 105:
                ((MessageLooperThread) this.target).dispatchPending = true;
                FirmwareSync.showStatusOnUi("USB device not supported or invalid");
                break;
            case 104:
                ((MessageLooperThread) this.target).dispatchPending = true;
                MainActivity mainActivity = ((MessageLooperThread) this.target).activity;
                // invalidateOptionsMenu makes the framework rebuild the options menu, so the menu
                // callbacks run again before it is next shown.
                mainActivity.invalidateOptionsMenu();
                break;
            // Codes 107 and 102 only set the flag, which keeps them from being forwarded to the
            // current screen; they do no other work.
            case 107:
                ((MessageLooperThread) this.target).dispatchPending = true;
                break;
            case 102:
                ((MessageLooperThread) this.target).dispatchPending = true;
                break;
            case 106:
                ((MessageLooperThread) this.target).dispatchPending = true;
                ((MessageLooperThread) this.target).activity.runOnUiThread(new ActionRunnable(12));
                break;
            // The same code 123 is posted to MainActivity.uiHandler by case 126 when no device
            // address is stored.
            case 123:
                ((MessageLooperThread) this.target).dispatchPending = true;
                ((MessageLooperThread) this.target).activity.startActivity(new Intent(((MessageLooperThread) this.target).activity, BluetoothDiscoverActivity.class));
                break;
            case 131:
                ((MessageLooperThread) this.target).dispatchPending = true;
                // message.obj carries the device address as a String.
                String currentAddress = (String) message.obj;
                
                // Stop a still running worker thread before starting a new task
                if (MainActivity.getInstance().bluetoothReceiver.workerThread != null && MainActivity.getInstance().bluetoothReceiver.workerThread.isAlive()) {
                    MainActivity.getInstance().bluetoothReceiver.workerThread.interrupt();
                    // Clearing the field right after the interrupt means later checks see no
                    // worker, even if the interrupted thread has not finished yet; the old worker
                    // is not waited for.
                    MainActivity.getInstance().bluetoothReceiver.workerThread = null;
                }
                // A fresh thread runs the listener ActionRunnable in mode 2 for this address.
                Runnable routeTask = new app.listener.ActionRunnable(currentAddress, 2);
                new Thread(routeTask).start();
                break;
            case 121:
                ((MessageLooperThread) this.target).dispatchPending = true;
                MainActivity mainObj = ((MessageLooperThread) this.target).activity;
                // Locking the activity orders this with the recorder stop in case 129, which locks
                // the same object.
                synchronized (mainObj) {
                    MediaProjectionManager manager = (MediaProjectionManager) mainObj.getSystemService("media_projection");
                    Intent captureIntent = null;
                    if (manager != null) {
                        // The consent intent from createScreenCaptureIntent is launched through
                        // the activity's permissionLauncher, so the user's answer arrives in that
                        // launcher's result callback.
                        captureIntent = manager.createScreenCaptureIntent();
                    }
                    mainObj.permissionLauncher.launch(captureIntent);
                }
                break;
            case 129:
                ((MessageLooperThread) this.target).dispatchPending = true;
                MainActivity recorderObj = ((MessageLooperThread) this.target).activity;
                synchronized (recorderObj) {
                    // The recorder stops its ScreenRecordService through its own context, not
                    // through the activity.
                    HBRecorder recorder = recorderObj.screenRecorder;
                    recorder.getClass();
                    recorder.stopScreenRecording();
                }
                break;
            case 126:
                ((MessageLooperThread) this.target).dispatchPending = true;
                // Only a true Boolean in obj starts the reconnect-or-discover step; false just
                // claims the message. obj must not be null, because unboxing null throws a
                // NullPointerException.
                if (((Boolean) message.obj).booleanValue()) {
                    byte scanState = BleConfig.scanState;
                    synchronized (BleConfig.class) {
                        Log.d("bgx_dbg", "Scan now");
                        if (MainActivity.bleDeviceAddress != null) {
                            // Reconnect to the last known device
                            MainActivity.getInstance().bluetoothReceiver.connect(MainActivity.getInstance(), MainActivity.bleDeviceAddress);
                        } else {
                            // Without a known device address, open the discovery screen
                            synchronized (BleConfig.class) {

                            }
                            try {
                                // If the discovery activity has no handler yet, getHandler returns
                                // null and the call throws; the catch lets execution continue, so
                                // the 123 post below still happens.
                                BluetoothDiscoverActivity.getHandler().obtainMessage(124, 0, 0, Boolean.TRUE).sendToTarget();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            MainActivity.getInstance();
                            MainActivity.uiHandler.obtainMessage(123).sendToTarget();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The forwarded message is a new one built from what, arg1, arg2 and obj, because the
        // Looper recycles the incoming Message after this callback returns.
        if (!((MessageLooperThread) this.target).dispatchPending) {
            // Screens are compared by class object, so only these four exact classes get forwarded
            // messages; a subclass or any other screen does not.
            if (MainActivity.currentScreenClass == TerminalFragment.class) {
                // Terminal messages go to the handler of the fragment's communication thread
                // rather than to the fragment itself; a null handler drops the message without
                // notice.
                Handler targetHandler = MainActivity.getInstance().terminalFragment.commThread.handler;
                if (targetHandler != null) {
                    targetHandler.obtainMessage(message.what, message.arg1, message.arg2, message.obj).sendToTarget();
                }
            } else if (MainActivity.currentScreenClass == MainFragment.class) {
                Handler targetHandler2 = MainActivity.getInstance().mainScreen.uiHandler;
                if (targetHandler2 != null) {
                    targetHandler2.obtainMessage(message.what, message.arg1, message.arg2, message.obj).sendToTarget();
                }
            } else if (MainActivity.currentScreenClass == BootloaderFragment.class) {
                BootloaderFragment bootloaderFragment = MainActivity.getInstance().bootloaderFragment;
                // The fragment reference itself is used without a null check, so
                // bootloaderFragment must be set whenever BootloaderFragment is the current
                // screen.
                if (bootloaderFragment.getHandler() != null) {
                    bootloaderFragment.getHandler().obtainMessage(message.what, message.arg1, message.arg2, message.obj).sendToTarget();
                }
            } else if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
                ConfigScanFragment scanFragment = MainActivity.getInstance().configScanFragment;
                if (scanFragment.getHandler() != null) {
                    scanFragment.getHandler().obtainMessage(message.what, message.arg1, message.arg2, message.obj).sendToTarget();
                }
            } else if (message.what == 1) {
                FirmwareSync.showStatusOnUi("CTS_CHANGE");
            } else if (message.what == 2) {
                FirmwareSync.showStatusOnUi("DSR_CHANGE");
            }
        }
        return true;
    }

    /**
     * Branches on type. z stays false only for type 0 with a what other than 0, the one case
     * reported as unhandled. Every other branch returns true directly, whatever the code.
     */
    @Override
    public final boolean handleMessage(Message message) {
        boolean z = false;
        switch (this.type) {
            case 0:
                if (message.what != 0) {
                    break;
                } else {
                    ClientRegistry clientRegistry = (ClientRegistry) this.target;
                    TargetRef targetRef = (TargetRef) message.obj;
                    // Under the registry lock, the ref is cancelled with code 2 only if it is
                    // still the current or next target, compared by identity. A ref that has
                    // already been replaced is ignored, but the message still counts as handled.
                    synchronized (clientRegistry.lock) {
                        if (((TargetRef) clientRegistry.currentTarget) == targetRef || ((TargetRef) clientRegistry.nextTarget) == targetRef) {
                            clientRegistry.cancelTarget(targetRef, 2);
                        }
                        z = true;
                    }
                    break;
                }
                
           case 1:
                MessengerClient messengerIpcClient = (MessengerClient) this.target;
                // arg1 carries the request id that keys pendingRequests.
                int i = message.arg1;
                // Level 3 is Log.DEBUG, so the line is logged only when debug logging is enabled
                // for this tag.
                if (Log.isLoggable("MessengerIpcClient", 3)) {
                    Log.d("MessengerIpcClient", "Received response to request: " + i);
                }
                MessengerRequest request = null;
                // Lookup and removal happen under the client's monitor, so each reply is matched
                // to its request at most once. An unknown or already answered id is logged and
                // dropped.
                synchronized (messengerIpcClient) {
                    request = (MessengerRequest) messengerIpcClient.pendingRequests.get(i);
                    if (request == null) {
                        Log.w("MessengerIpcClient", "Received response for unknown request: " + i);
                        return true;
                    }
                    
                    messengerIpcClient.pendingRequests.remove(i);
                    // releaseIfIdle runs after each removal while the lock is still held, so it
                    // sees the map without the answered request.
                    messengerIpcClient.releaseIfIdle();
                }
                
                // The request is completed outside the lock, so its callbacks run without holding
                // the client's monitor.
                Bundle data = message.getData();
                // A true unsupported flag in the reply bundle fails the request. Any other reply,
                // including an empty bundle, which getData returns when no data was set, completes
                // the request with that bundle.
                if (data.getBoolean("unsupported", false)) {
                    request.fail(new Exception("Not supported by GmsCore"));
                } else {
                    request.complete(data);
                }
                return true;
            case 2:
                // Type 2 expects the DiscoveryThread's host to be a BluetoothDiscoverActivity;
                // each case casts it again.
                DiscoveryThread discoveryThread = ((DiscoveryThread) this.target);
                discoveryThread.getClass();
                switch (message.what) {
                    case 123: {
                            ((BluetoothDiscoverActivity) ((DiscoveryThread) this.target).host).runOnUiThread(new DiscoverRunnable(this, 0));
                            break;
                        }
                    case 124:
                        // obj must be a non-null Boolean read as the paired flag, since unboxing
                        // null throws; arg1 gives the item position passed to
                        // StatusUpdateRunnable.
                        boolean isPaired = (boolean) message.obj;
                        int itemIndex = message.arg1;
                        ((BluetoothDiscoverActivity) ((DiscoveryThread) this.target).host).runOnUiThread(new StatusUpdateRunnable(this, itemIndex, isPaired));
                        break;
                    case 125:
                        BluetoothDiscoverActivity activity = ((BluetoothDiscoverActivity) ((DiscoveryThread) this.target).host);
                        activity.isBluetoothReady();
                        break;
                    case 126:
                        // The null token removes every queued callback and message on mainHandler
                        // before the stop button is refreshed.
                        Handler handler = BluetoothDiscoverActivity.mainHandler;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        byte scanState = BleConfig.scanState;
                        synchronized (BleConfig.class) {
                        }
                        BluetoothDiscoverActivity activity2 = ((BluetoothDiscoverActivity) ((DiscoveryThread) this.target).host);
                        // The stop-button refresh is posted to the UI thread only when that view
                        // exists; otherwise the queue is still cleared.
                        if (activity2.stopButton != null) {
                            activity2.runOnUiThread(new DiscoverRunnable(this, 1));
                            break;
                        }
                        break;
                    case 130:
                        ((BluetoothDiscoverActivity) ((DiscoveryThread) this.target).host).finish();
                        break;
                    case 127 :
                        ((BluetoothDiscoverActivity) ((DiscoveryThread) this.target).host).updateLocationViews();
                        break;
                    default:
                        break;
                }
                // Every code, listed or not, is reported as handled.
                return true;

            case 3:
                // dispatchMessage always returns true, so type 3 never reports a message as
                // unhandled.
                return dispatchMessage(message);
                
            case 4:
                // Type 4 passes a PrintoutRecord from obj to ActionRunnable3 in mode 8 on a new
                // thread; other codes are ignored but still reported as handled.
                if (message.what == 0) {
                    try {
                        PrintoutRecord printout = (PrintoutRecord) message.obj;
                        Thread shareThread = new Thread(new ActionRunnable3(this, 8, printout));
                        shareThread.start();
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
                return true;
                
            case 5:
                // Code 15 sets the terminal image from a Drawable in obj. It touches a view
                // directly, so this handler must run on the thread that owns that view.
                if (message.what == 15) {
                    Drawable d = (Drawable) message.obj;
                    ((TerminalFragment) this.target).terminalImageView.setImageDrawable(d);
                }
                return true;
                
            case 6: {
                String msg;
                int messageId;
                switch(message.what) {
                    case 0:
                        // Code 0 hands the raw byte packet to MainActivity's displayHandler; type
                        // 7, type 8 and the default branch treat code 0 the same way.
                        byte[] dataBuffer = (byte[]) message.obj;
                        MainActivity.getInstance().displayHandler.processPacket(dataBuffer);
                        break;
                    case 6:
                        // Code 6 does nothing without a USB service. Otherwise it sets baud rate
                        // 57600 and one stop bit, stops the programming thread, queues a read and
                        // then sends a key, in that order. Type 8 and the default branch repeat
                        // the same sequence.
                        if (MainActivity.getInstance().usbService != null) {
                            Context context = MainActivity.getInstance().getApplicationContext();

                            // Set baud rate for remaining bytes and queue up read request
                            BootloaderProgrammer.setBaudRate(57600);
                            MainActivity.getInstance().usbService.getSerialPort().setStopBits(1);
                            BootloaderProgrammer.stopProgrammingThread();
                            MainActivity.getInstance().usbService.queueReadRequest();
                            CustomImageButton.sendKey('\u00f1', false);
                        }
                        break;
                    case 31:
                        // Code 31 shows the text from obj with id arg1 unless a USB service exists
                        // and is initialized; in that case only the Bluetooth indicator is
                        // refreshed and the text is not shown.
                        msg = (String) message.obj;
                        messageId = message.arg1;
                        if (MainActivity.getInstance().usbService == null) {
                            ((PollThread) this.target).owner.postStatus(messageId, msg);
                        } else {
                            if (MainActivity.getInstance().usbService.initialized == true) {
                                ((PollThread) this.target).owner.bluetoothIndicator.refreshUi();
                            } else {
                                ((PollThread) this.target).owner.postStatus(messageId, msg);
                            }
                        }
                        break;
                }
                return true;
            }
                
            case 7:{
                String msg;
                int messageId;
                switch(message.what) {
                    case 0:
                        byte[] dataBuffer = (byte[]) message.obj;
                        MainActivity.getInstance().displayHandler.processPacket(dataBuffer);
                        break;
                    case 7:
                        msg = (String) message.obj;
                        messageId = message.arg1;
                        // arg1 equal to 1 marks an error: the programming thread is then stopped
                        // if a USB service exists, and NotifyAction mode 4 receives the error flag
                        // in both cases.
                        boolean exception = (messageId == 1) ? true: false;
                        if (exception) { // Exception Handling
                            if (MainActivity.getInstance().usbService != null) {
                                BootloaderProgrammer.stopProgrammingThread();
                            }
                        }
                        MainActivity.getInstance().runOnUiThread(new NotifyAction(4, this, msg, exception));
                        break;
                    case 8:
                        // arg2 is the current progress and arg1 the message id. Both go to the
                        // system notification, titled with bootInfo's title text, and to
                        // ForegroundNotificationTask mode 1. bootInfo must already exist here,
                        // unlike in case 28, which creates it when it is missing.
                        int currentValue = message.arg2;
                        msg = (String) message.obj;
                        messageId = message.arg1;
                        BluetoothCommunicationService.showProgressNotification(MainActivity.bootloaderProgrammer.bootInfo.titleText.getText().toString(), msg, currentValue, messageId, false);
                        MainActivity.getInstance().runOnUiThread(new ForegroundNotificationTask(this, messageId, currentValue, msg, 1));
                        break;
                    case 18:
                        MainActivity.getInstance().bootloaderFragment.programBootloader();
                        break;
                    case 22:
                        MainActivity.getInstance().runOnUiThread(new DeviceTask(25, this));
                        break;
                    case 24:
                        msg = (String ) message.obj;
                        currentValue = message.arg2;
                        messageId = message.arg1;
                        // Code 24 passes the same three values to ForegroundNotificationTask in
                        // mode 0 and leaves the system notification untouched.
                        MainActivity.getInstance().runOnUiThread(new ForegroundNotificationTask(this, messageId, currentValue, msg, 0));
                        break;
                    case 28:
                        // When bootInfo is null, a ProgressDialogManager is created from the
                        // host's context, which requires the host to be a BootloaderFragment;
                        // either way dismiss is then called on it.
                        if (MainActivity.bootloaderProgrammer.bootInfo != null) {
                            MainActivity.bootloaderProgrammer.bootInfo.dismiss();
                        }
                        else {
                            MainActivity.bootloaderProgrammer.bootInfo = new ProgressDialogManager(((BootloaderFragment) ((DiscoveryThread) this.target).host).getContext());
                            MainActivity.bootloaderProgrammer.bootInfo.dismiss();
                        }
                        // The last argument is true only here and in case 28 of type 8, both right
                        // after bootInfo is dismissed.
                        BluetoothCommunicationService.showProgressNotification("", "", 100, 0, true);
                        break;
                    case 29:
                        String statusText = (String) message.obj;
                        int textColor = message.arg1;
                        // Code 29 hands the text from obj and the colour from arg1 to
                        // OtaTaskRunnable in mode 10 on the UI thread.
                        MainActivity.getInstance().runOnUiThread(new OtaTaskRunnable(this, statusText, textColor, 10, false));

                        break;
                    case 40:
                        // Code 40 passes arg1 and arg2 straight to the static progress setter and
                        // never creates a dialog.
                        ProgressDialog.setProgress(message.arg1, message.arg2);
                        break;
                    case 34:
                        int progressState1 = message.arg1;
                        int maxProgress1 = message.arg2;
                        BootloaderFragment fragment1 = (BootloaderFragment) ((DiscoveryThread) this.target).host;
                        // Codes 34 and 35 create the host fragment's transferState dialog only if
                        // it is missing before setting progress, with code 35 always setting 0 and
                        // 0. Code 33 below always replaces the dialog and shows it in the
                        // fragment's layout.
                        if (fragment1.transferState == null) {
                            fragment1.transferState = new ProgressDialog("Syncing Required Files From Cloud ....");
                        }
                        ProgressDialog.setProgress(progressState1, maxProgress1);
                        break;
                    case 35:
                        BootloaderFragment fragment2 = (BootloaderFragment) ((DiscoveryThread) this.target).host;
                        if (fragment2.transferState == null) {
                            fragment2.transferState = new ProgressDialog("Syncing Required Files From Cloud ....");
                        }
                        ProgressDialog.setProgress(0, 0);
                        break;
                    case 33:
                        BootloaderFragment fragment = (BootloaderFragment) ((DiscoveryThread) this.target).host;
                        fragment.transferState = new ProgressDialog("Syncing Required Files From Cloud ....");
                        BootloaderFragment bootloaderFragment = (BootloaderFragment) ((DiscoveryThread) this.target).host;
                        bootloaderFragment.transferState.show(bootloaderFragment.layout);
                        break;
                }
                return true;
            }
                
            case 8:{
                // Type 8 follows type 7 for a host that must be a ConfigScanFragment, using
                // NotifyAction mode 6, ProgressTask and CallbackRunnable 7, with code 39 in place
                // of code 29.
                String msg;
                int messageId;
                switch(message.what) {
                    case 0:
                        byte[] dataBuffer = (byte[]) message.obj;
                        MainActivity.getInstance().displayHandler.processPacket(dataBuffer);
                        break;
                    case 6:
                        if (MainActivity.getInstance().usbService != null) {
                            Context context = MainActivity.getInstance().getApplicationContext();
                            // Set baudrate for remaining bytes and queue up read request
                            BootloaderProgrammer.setBaudRate(57600);
                            MainActivity.getInstance().usbService.getSerialPort().setStopBits(1);
                            BootloaderProgrammer.stopProgrammingThread();
                            MainActivity.getInstance().usbService.queueReadRequest();
                            CustomImageButton.sendKey('\u00f1', false);
                        }
                        break;
                    case 7:
                        msg = (String) message.obj;
                        messageId = message.arg1;
                        boolean exception = (messageId == 1) ? true: false;
                        if (exception) { // Exception Handling
                            if (MainActivity.getInstance().usbService != null) {
                                BootloaderProgrammer.stopProgrammingThread();
                            }
                        }
                        MainActivity.getInstance().runOnUiThread(new NotifyAction(6, this, msg, exception));
                        break;
                    case 8:
                        int currentValue = message.arg2;
                        msg = (String) message.obj;
                        messageId = message.arg1;
                        // bootInfo must be non-null here as well; case 28 below is the only path
                        // that creates it.
                        BluetoothCommunicationService.showProgressNotification(MainActivity.bootloaderProgrammer.bootInfo.titleText.getText().toString(), msg, currentValue, messageId, false);
                        MainActivity.getInstance().runOnUiThread(new ProgressTask(this, messageId, currentValue, msg, 1));
                        break;
                    case 18:
                        MainActivity.getInstance().bootloaderFragment.programBootloader();
                        break;
                    case 22:
                        MainActivity.getInstance().runOnUiThread(new CallbackRunnable(7, this));
                        break;
                    case 24:
                        msg = (String) message.obj;
                        currentValue = message.arg2;
                        messageId = message.arg1;
                        MainActivity.getInstance().runOnUiThread(new ProgressTask(this, messageId, currentValue, msg, 0));
                        break;
                    case 28:
                        if (MainActivity.bootloaderProgrammer.bootInfo != null) {
                            MainActivity.bootloaderProgrammer.bootInfo.dismiss();
                        }
                        else {
                            MainActivity.bootloaderProgrammer.bootInfo = new ProgressDialogManager(((ConfigScanFragment) ((DiscoveryThread) this.target).host).getContext());
                            MainActivity.bootloaderProgrammer.bootInfo.dismiss();
                        }
                        BluetoothCommunicationService.showProgressNotification("", "", 100, 0, true);
                        break;
                    case 39:
                        String statusText = (String) message.obj;
                        int textColor = message.arg1;
                        MainActivity.getInstance().runOnUiThread(new OtaTaskRunnable(this, statusText, textColor, 11, false));
                        break;
                    case 44:
                        // obj must be a non-null Integer; unboxing null throws a
                        // NullPointerException.
                        int statsCode = ((Integer) message.obj).intValue();
                        MainActivity.getInstance().runOnUiThread(new BackgroundTask(this, statsCode, 12));
                        break;
                    case 40:
                        int progressState2 = message.arg1;
                        int maxProgress2 = message.arg2;
                        ProgressDialog.setProgress(progressState2, maxProgress2);
                        break;
                }
                return true;
            }
                
            default:{
                // Any type outside 0 to 8 lands here. Codes 42 and 43 run VisibilityRunnable modes
                // 0 and 1 on the UI thread.
                switch(message.what) {
                    case 42:
                        MainActivity.getInstance().runOnUiThread(new VisibilityRunnable(this, 0));
                        break;
                    case 43:
                        MainActivity.getInstance().runOnUiThread(new VisibilityRunnable(this, 1));
                        break;
                    // Code 41 requires the DiscoveryThread host to be a ProjectSetupFragment and
                    // calls updateControls with both flags false on this handler's own thread, not
                    // through runOnUiThread.
                    case 41:
                        ((ProjectSetupFragment) ((DiscoveryThread) this.target).host).updateControls(false, false);
                        break;
                    case 6:
                        if (MainActivity.getInstance().usbService != null) {
                            Context context = MainActivity.getInstance().getApplicationContext();
                            // Set baudrate for remaining bytes and queue up read request
                            BootloaderProgrammer.setBaudRate(57600);
                            MainActivity.getInstance().usbService.getSerialPort().setStopBits(1);
                            BootloaderProgrammer.stopProgrammingThread();
                            MainActivity.getInstance().usbService.queueReadRequest();
                            CustomImageButton.sendKey('\u00f1', false);
                        }
                        break;
                    case 0:
                        byte[] dataBuffer = (byte[]) message.obj;
                        MainActivity.getInstance().displayHandler.processPacket(dataBuffer);
                        break;
                }
                return true;
            }
                
            }
        // Only type 0 reaches this return; every other branch returns inside the switch.
        return z;
    }
}
