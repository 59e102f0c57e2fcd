/*
 * Bundles one of twelve deferred actions into a Runnable that callers can post to a thread or
 * handler. The constructors only store three payload slots and a selector. run() then casts target
 * and extra to the types that selector expects. The actions are WorkManager alarm dispatch, bottom
 * sheet state, OTA status broadcasts, foreground notifications, activity result delivery, typeface
 * changes, UI status updates and parsing of a device metadata packet. The metadata case does the
 * most: it decodes the packet into a record stored on the protocol handler, then checks the
 * bootloader version and configuration hash before a download, starts bootloader entry, or shows
 * the device details. Cast errors surface only when run() executes, so the slots must match the
 * kind given at construction.
 */
package app.ota;

import app.messaging.MessageHandler;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;
import androidx.work.impl.background.systemalarm.SystemAlarmDispatcher;
import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanrovan.pa.utility.BluetoothIndicatorFragment;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.ScreenRecordingFragment;
import com.silabs.bgxpress.BGXpressService;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import app.device.ActionRunnable;
import app.device.BluetoothTaskQueue;
import app.device.BootloaderProgrammer;
import app.device.DeviceListAdapter;
import app.device.DialogManager;
import app.device.DeviceTask;
import app.device.DisplayProtocolHandler;
import app.device.FirmwareMetadataRecord;
import app.device.IndicatorTextUpdater;
import app.device.MainFragment;
import app.device.NavigationFragment;
import app.device.StreamDecoder;
import app.device.update.BootloaderFragment;

import app.aws.util.AwsUtils;
import app.calibration.ConfigScanFragment;
import app.dialog.DialogHost;
import app.discovery.DiscoveryThread;
import app.firmware.BondStateHandler;
import app.firmware.OtaPhase;
import app.firmware.OtaSession;
import app.firmware.OtaStatus;

/**
 * All four fields are final and set once by a constructor. run() reads them but never writes them,
 * though several kinds change the objects they point to.
 */
public final class OtaTaskRunnable implements Runnable {
    /**
     * Primary receiver of the action, typed by kind: for example, an Intent for kind 0 but a
     * DisplayProtocolHandler for kind 7.
     */
    public final Object target;
    /**
     * Secondary payload, also typed by kind: the dispatcher for kind 0, the packet bytes for kind
     * 7, and the status text for kinds 8, 9, 10 and the default.
     */
    public final Object extra;
    /**
     * Integer argument reused per kind as a start id, sheet state, notification id, request code,
     * typeface style, packet length or icon and status code.
     */
    public final int value;
    /** 0 = intent dispatch, 1 = bottom sheet settle, 2 = OTA result broadcast, 3 = foreground notification, 4 = activity result dispatch, 5 = intent sender failure, 6 = typeface, 7 = metadata packet, 8 = screen recording status, 9 = bluetooth indicator, 10 = bootloader status, default = config scan status */
    public final int kind;

    /**
     * Stores the same four slots as the other constructors. The overloads differ only in parameter
     * order, so callers must pick the one whose order matches their arguments.
     */
    public OtaTaskRunnable(Object target, int value, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    /**
     * Same slots with extra first. A call that swaps target and extra compiles but fails with
     * ClassCastException inside run().
     */
    public OtaTaskRunnable(Object extra, Object target, int value, int kind) {
        this.kind = kind;
        this.extra = extra;
        this.target = target;
        this.value = value;
    }

    // The boolean only selects this overload.
    public OtaTaskRunnable(Object target, Object extra, int value, int kind, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.value = value;
    }

    /**
     * Performs the action for kind on whichever thread executes it. No kind checks the thread, so
     * UI-touching kinds rely on the caller posting to the main thread, except that kind 9 posts
     * its text update itself.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0 expects the Intent in target and the dispatcher in extra, the reverse of
                // the receiver-in-target pattern used by the other kinds.
                SystemAlarmDispatcher dispatcher = (SystemAlarmDispatcher) this.extra;
                Intent intent = (Intent) this.target;
                int startId = this.value;
                dispatcher.add(intent, startId);
                break;
            case 1:
                ((BottomSheetBehavior) this.target).setState(this.value);
                break;
            case 2:
                Intent intent2 = new Intent();
                intent2.setAction("com.silabs.bgx.ota.status");
                // A value of 0 means success. Any other value, for example 1 or -1, reports Failed
                // and also sets the ota_failed flag so receivers can test a boolean.
                if (this.value == 0) {
                    intent2.putExtra("ota_status", OtaStatus.Finished);
                } else {
                    intent2.putExtra("ota_status", OtaStatus.Failed);
                    intent2.putExtra("ota_failed", true);
                }
                OtaSession session = (OtaSession) this.extra;
                // Receivers tell devices apart by the Bluetooth address read from the session's
                // GATT connection, so the session must still hold a gatt here.
                intent2.putExtra("DeviceAddress", session.gatt.getDevice().getAddress());
                ((BondStateHandler) this.target).owner.context.sendBroadcast(intent2);
                // The session is reset to idle only after the broadcast is sent, and updatePhase
                // then runs with the idle phase already in place.
                session.inProgress = false;
                session.phase = OtaPhase.OTA_Idle;
                session.updatePhase();
                break;
            case 3:
                ((NotificationManager) ((SystemForegroundService) this.target).getSystemService(Context.NOTIFICATION_SERVICE)).notify(this.value, (Notification) this.extra);
                break;
            case 4:
                // Kind 4 delivers a result the contract produced synchronously, so no activity is
                // launched.
                Object result = ((ActivityResultContract.SynchronousResult) this.extra).getValue();
                ActivityResultRegistry registry = (ActivityResultRegistry) this.target;
                // When no key is registered for value, this does nothing. With no callback the
                // result is kept for the key; otherwise it is delivered once.
                registry.dispatchResult(this.value, result);
                break;
            case 5:
                // Builds the reply an intent sender request gets when sending fails, carrying the
                // SendIntentException as an extra.
                Intent putExtra = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.extra);
                ((ActivityResultRegistry) this.target).dispatchResult(this.value, 0, putExtra);
                break;
            case 6:
                Typeface typeface = (Typeface) this.target;
                ((TextView) this.extra).setTypeface(typeface, this.value);
                break;
            case 7:
                byte[] packet = (byte[]) this.extra;
                // Value is the full packet length. The payload starts at offset 3 and 5 bytes fall
                // outside it. For example, value 80 gives 75 payload bytes at indices 3 to 77.
                int payloadLength = this.value - 5;
                byte[] copyRange = DisplayProtocolHandler.copyRange(packet, 3, payloadLength);
                // Payloads of 37 bytes or fewer are ignored entirely: no record is stored and the
                // latch below is not released.
                if (copyRange.length > 37) {
                    FirmwareMetadataRecord record = null;
                    // Parsing holds the class lock, so it runs one at a time with any other code
                    // that synchronizes on FirmwareMetadataRecord.class.
                    synchronized (FirmwareMetadataRecord.class) {
                        try {
                            FirmwareMetadataRecord parsed = new FirmwareMetadataRecord();
                            if (copyRange.length > 37) {
                                // The first payload byte selects the layout. Versions 1, 2 and 3
                                // are parsed; any other value yields no record.
                                byte packetVersion = copyRange[0];
                                parsed.headerVersion = packetVersion;
                                if (packetVersion == 1) {
                                    parsed.fileName = copyRange[1];
                                    parsed.deviceName = copyRange[2];
                                    parsed.application = copyRange[3];
                                    // Version 1 layout: single bytes at 1 to 3, four-byte integers
                                    // at 4, 8, 12 and 16, a byte at 20, integers at 21, 25, 29 and
                                    // 33, then a 31-byte label at 37 ending at index 67.
                                    parsed.applicationVersion = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 4, 4));
                                    parsed.minBootloaderVersion = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 8, 4));
                                    parsed.size = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 12, 4));
                                    parsed.bootloaderMinor = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 16, 4));
                                    parsed.awakeCommand = copyRange[20];
                                    parsed.resetCommandType = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 21, 4));
                                    parsed.resetTime = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 25, 4));
                                    parsed.crc16 = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 29, 4));
                                    parsed.filePath = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 33, 4));
                                    // new String uses the platform default charset and keeps any
                                    // trailing zero bytes inside the label.
                                    parsed.label = new String(DisplayProtocolHandler.copyRange(copyRange, 37, 31));
                                } else if (packetVersion != 2 && packetVersion != 3) {
                                    // Unknown versions start an ActionRunnable with code 10 on a
                                    // new thread and leave the record null.
                                    new Thread(new ActionRunnable(10)).start();
                                    parsed = null;
                                } else {
                                    parsed.fileName = copyRange[1];
                                    parsed.deviceName = copyRange[2];
                                    parsed.application = copyRange[3];
                                    parsed.applicationVersion = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 4, 4));
                                    parsed.minBootloaderVersion = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 8, 4));
                                    parsed.size = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 12, 4));
                                    parsed.bootloaderMinor = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 16, 4));
                                    parsed.awakeCommand = copyRange[20];
                                    // Versions 2 and 3 insert a two-byte little-endian field at
                                    // 21, so every later field shifts by 2 compared with version 1
                                    // and the label ends at index 69.
                                    ByteBuffer buffer = ByteBuffer.wrap(DisplayProtocolHandler.copyRange(copyRange, 21, 2));
                                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                                    parsed.busType = buffer.getChar();
                                    parsed.resetCommandType = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 23, 4));
                                    parsed.resetTime = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 27, 4));
                                    parsed.crc16 = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 31, 4));
                                    parsed.filePath = FirmwareMetadataRecord.readInt(DisplayProtocolHandler.copyRange(copyRange, 35, 4));
                                    parsed.label = new String(DisplayProtocolHandler.copyRange(copyRange, 39, 31));
                                    if (parsed.headerVersion == 3) {
                                        // Version 3 adds a 21-byte label at 70, so its payload
                                        // needs at least 91 bytes.
                                        parsed.extendedLabel = new String(DisplayProtocolHandler.copyRange(copyRange, 70, 21));
                                    }
                                }
                                record = parsed;
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                    ((DisplayProtocolHandler) this.target).deviceMetadata = record;
                    if (((DisplayProtocolHandler) this.target).deviceMetadata != null) {
                        // Any parsed record stops the configuration scan thread before the paused,
                        // connected or dirty state decides what follows.
                        MainActivity.getInstance().configScanFragment.stopScanThread();
                        // Joins size and getBootloaderMinor as two zero-padded parts; for example,
                        // 0 and 4 give 00.04, parsed as 0.04, while 0 and 3 give 0.03.
                        // Locale.ENGLISH keeps the digits ASCII so Double.valueOf can parse them.
                        double doubleValue = Double.valueOf(String.format(Locale.ENGLISH, "%02d", Integer.valueOf(((DisplayProtocolHandler) this.target).deviceMetadata.size)) + '.' + String.format(Locale.ENGLISH, "%02d", Integer.valueOf(((DisplayProtocolHandler) this.target).deviceMetadata.getBootloaderMinor())).toString()).doubleValue();
                        // While paused, a version below 0.04 gets only the upgrade dialog, and the
                        // handler stays paused.
                        if (((DisplayProtocolHandler) this.target).paused && doubleValue < 0.04d) {
                            MainActivity mainActivity3 = MainActivity.getInstance();
                            new DialogManager(mainActivity3).showWithLists(MainActivity.getInstance(), "Please upgrade your Unipro to bootloader v00.04 or higher to upload Configuration Data to the Unipro.", "", null, null, true, true);
                            break;
                        } else if (((DisplayProtocolHandler) this.target).paused) {
                            boolean verified;
                            try {
                                // Verification uses the in-memory message when present. Otherwise
                                // the cache file must be non-null and exist before its hash is
                                // checked.
                                if (((DisplayProtocolHandler) this.target).getMessage() != null) {
                                    verified = AwsUtils.verifyJsonFileHash(null, ((DisplayProtocolHandler) this.target).getMessage());
                                } else {
                                    verified = ((DisplayProtocolHandler) this.target).cacheFile != null && ((DisplayProtocolHandler) this.target).cacheFile.exists() && AwsUtils.verifyJsonFileHash(((DisplayProtocolHandler) this.target).cacheFile, null);
                                }
                            } catch (IOException | NoSuchAlgorithmException e) {
                                e.printStackTrace();
                                verified = false;
                            }
                            if (verified) {
                                // On success the status text is sent first and paused is cleared.
                                // A DeviceTask with code 8 then runs on its own thread with this
                                // runnable.
                                MainActivity.getInstance().configScanFragment.sendCommandAndWait("Preparing Download ...");
                                ((DisplayProtocolHandler) this.target).setPaused(false);
                                new Thread(new DeviceTask(8, this)).start();
                                break;
                            } else {
                                ((DisplayProtocolHandler) this.target).setPaused(false);
                                MainActivity mainActivity4 = MainActivity.getInstance();
                                new DialogManager(mainActivity4).showWithLists(MainActivity.getInstance(), "The Configuration Data you trying to download has been tampered with.", "", null, null, true, true);
                                break;
                            }
                        } else if (((DisplayProtocolHandler) this.target).deviceMetadata == null) {
                            break;
                        } else {
                            MainActivity.getInstance().configScanFragment.stopScanThread();
                            // Paused is already false here, so this tests dirty, enabled and
                            // connected. When only enabled is set, neither inner branch runs and
                            // the case ends with no action.
                            if (((DisplayProtocolHandler) this.target).dirty || ((DisplayProtocolHandler) this.target).enabled || ((DisplayProtocolHandler) this.target).connected || ((DisplayProtocolHandler) this.target).paused) {
                                if (((DisplayProtocolHandler) this.target).connected) {
                                    StreamDecoder bootloaderProgrammer = BootloaderProgrammer.frameParser;
                                    // Holds the BootloaderProgrammer class lock while the task
                                    // queue is cleared and the command bytes are sent, so both
                                    // steps run under one lock with other code using it.
                                    synchronized (BootloaderProgrammer.class) {
                                        BluetoothTaskQueue.clearQueue();
                                        byte[] BGLIB_ATTRIBUTES_CHANGE = new byte[]{0, -11, 1, 78, 69, 0};
                                        // Bluetooth is used only when there is no initialized USB
                                        // service. With neither USB nor a known BLE address,
                                        // nothing is sent and no scan starts.
                                        if (MainActivity.getInstance().usbService == null || !MainActivity.getInstance().usbService.initialized) {
                                            if (MainActivity.bleDeviceAddress != null) {
                                                // At 57600 the bytes go out at once. At any other
                                                // rate they are left as the pending command with
                                                // commandQueued set, and the rate is changed to
                                                // 57600.
                                                if (BootloaderProgrammer.getBaudRate() == 57600) {
                                                    BGXpressService.startActionBGXWriteByteArray(MainActivity.getInstance().getApplicationContext(), BGLIB_ATTRIBUTES_CHANGE, MainActivity.bleDeviceAddress);
                                                } else {
                                                    BootloaderProgrammer.commandQueued = true;
                                                    BootloaderProgrammer.pendingCommand = BGLIB_ATTRIBUTES_CHANGE;
                                                    MainActivity.getInstance().getApplicationContext();
                                                    BootloaderProgrammer.setBaudRate(57600);
                                                }
                                                // The 2000 ms scan with the update-started text
                                                // starts after the command is written or queued.
                                                MainActivity.getInstance().configScanFragment.startScan(2000L, MainActivity.getInstance().getString(R.string.str_firmware_update_started));
                                            }
                                        } else {
                                            // Over USB the scan starts first and the rate is set.
                                            // The command is then written while DTR and RTS are
                                            // held high, and both are lowered afterwards.
                                            MainActivity.getInstance().configScanFragment.startScan(2000L, MainActivity.getInstance().getString(R.string.str_firmware_update_started));
                                            MainActivity.getInstance().getApplicationContext();
                                            BootloaderProgrammer.setBaudRate(57600);
                                            MainActivity.getInstance().usbService.serialDevice.setDTR(true);
                                            MainActivity.getInstance().usbService.serialDevice.setRTS(true);
                                            MainActivity.getInstance().usbService.serialDevice.write(BGLIB_ATTRIBUTES_CHANGE);
                                            MainActivity.getInstance().usbService.serialDevice.setDTR(false);
                                            MainActivity.getInstance().usbService.serialDevice.setRTS(false);
                                        }
                                    }
                                    break;
                                } else if (((DisplayProtocolHandler) this.target).dirty) {
                                    // Dirty without a connection requests bootloader entry instead
                                    // of sending the bytes directly.
                                    BootloaderProgrammer.requestBootloaderEntry();
                                    break;
                                }
                            } else {
                                // With no flag set, the record is only displayed. The map labels
                                // differ from the record's field names; for example, size is shown
                                // as the bootloader major version. HashMap keeps no insertion
                                // order.
                                MainActivity mainActivity6 = MainActivity.getInstance();
                                DialogHost dialogHost2 = new DialogHost(mainActivity6, false);
                                FirmwareMetadataRecord sDFSettingsCursorMode2 = ((DisplayProtocolHandler) this.target).deviceMetadata;
                                HashMap map2 = new HashMap();
                                map2.put("Metadata Packet Version", String.valueOf(sDFSettingsCursorMode2.headerVersion));
                                map2.put("Application Platform ID", String.valueOf(sDFSettingsCursorMode2.fileName));
                                map2.put("Application App ID", String.valueOf(sDFSettingsCursorMode2.deviceName));
                                map2.put("Application App Category", String.valueOf(sDFSettingsCursorMode2.application));
                                map2.put("Application App Version Major", String.valueOf(sDFSettingsCursorMode2.applicationVersion));
                                map2.put("Application App Version Minor", String.valueOf(sDFSettingsCursorMode2.minBootloaderVersion));
                                map2.put("Bootloader App Version Major", String.valueOf(sDFSettingsCursorMode2.size));
                                map2.put("Bootloader App Version Minor", String.valueOf(sDFSettingsCursorMode2.bootloaderMinor));
                                map2.put("Calcon Flash Valid", String.valueOf(sDFSettingsCursorMode2.awakeCommand));
                                map2.put("Calcon CRC", String.valueOf(sDFSettingsCursorMode2.busType));
                                map2.put("Calcon Length", String.valueOf(sDFSettingsCursorMode2.resetCommandType));
                                map2.put("CC Cal ID Cal", String.valueOf(sDFSettingsCursorMode2.resetTime));
                                map2.put("CC Cal ID BBRam", String.valueOf(sDFSettingsCursorMode2.crc16));
                                map2.put("Calcon Flash Start Address", String.valueOf(sDFSettingsCursorMode2.filePath));
                                map2.put("System Tag", sDFSettingsCursorMode2.label);
                                dialogHost2.showDialog("Device Information", map2);
                                break;
                            }
                        }
                    } else {
                        // A null record, from an unknown version or a failed parse, releases the
                        // connect latch with true.
                        DeviceListAdapter.releaseConnectLatch(true);
                        break;
                    }
                }
                break;
            case 8:
                // Kind 8 expects the activity as target, and the update is skipped when no screen
                // recording fragment is attached.
                NavigationFragment navigationFragment = ((MainActivity) this.target).mainFragment;
                String status = (String) this.extra;
                int progress = this.value;
                // Reads and uses screenRecordingFragment while holding the navigation fragment's
                // lock, so the null check and both calls see one value for any code that also
                // locks it.
                synchronized (navigationFragment) {
                    ScreenRecordingFragment screenRecordingFragment = navigationFragment.screenRecordingFragment;
                    if (screenRecordingFragment != null) {
                        screenRecordingFragment.setStatus(status);
                        navigationFragment.screenRecordingFragment.setRecordIcon(progress);
                    }
                }
                break;
            case 9:
                MainFragment mainFragment = (MainFragment) this.target;
                BluetoothIndicatorFragment bluetoothIndicatorFragment = mainFragment.bluetoothIndicator;
                if (bluetoothIndicatorFragment != null) {
                    // The text change is posted to the UI thread, while the icon below is set on
                    // the current thread, with value passed through.
                    MainActivity.getInstance().runOnUiThread(new IndicatorTextUpdater(bluetoothIndicatorFragment, (String) this.extra, 0));
                    // Status text containing Disconnect, matched case-sensitively, picks one
                    // drawable; any other text picks the other.
                    if (((String) this.extra).contains("Disconnect")) {
                        mainFragment.bluetoothIndicator.setStatusIcon(ContextCompat.getDrawable(MainActivity.getInstance(), 2131231090), this.value);
                        break;
                    } else {
                        mainFragment.bluetoothIndicator.setStatusIcon(ContextCompat.getDrawable(MainActivity.getInstance(), 2131231089), this.value);
                        break;
                    }
                }
                break;
            case 10:
                // A null or an uninitialized USB service both show the Bluetooth status with value
                // and text; an initialized one refreshes the web content instead.
                if (MainActivity.getInstance().usbService == null) {
                    ((BootloaderFragment) ((DiscoveryThread) ((MessageHandler) this.target).target).host).showBluetoothStatus(this.value, (String) this.extra);
                    break;
                } else if (!MainActivity.getInstance().usbService.initialized) {
                    ((BootloaderFragment) ((DiscoveryThread) ((MessageHandler) this.target).target).host).showBluetoothStatus(this.value, (String) this.extra);
                    break;
                } else {
                    ((BootloaderFragment) ((DiscoveryThread) ((MessageHandler) this.target).target).host).webContent.refreshUi();
                    break;
                }
            default:
                // Every kind outside 0 to 10 lands here, with the host cast to ConfigScanFragment.
                // The same USB test picks between showing the connection state and refreshing its
                // bluetooth fragment.
                if (MainActivity.getInstance().usbService == null) {
                    ((ConfigScanFragment) ((DiscoveryThread) ((MessageHandler) this.target).target).host).showConnectionState(this.value, (String) this.extra);
                    break;
                } else if (!MainActivity.getInstance().usbService.initialized) {
                    ((ConfigScanFragment) ((DiscoveryThread) ((MessageHandler) this.target).target).host).showConnectionState(this.value, (String) this.extra);
                    break;
                } else {
                    ((ConfigScanFragment) ((DiscoveryThread) ((MessageHandler) this.target).target).host).bluetoothFragment.refreshUi();
                    break;
                }
        }
    }
}
