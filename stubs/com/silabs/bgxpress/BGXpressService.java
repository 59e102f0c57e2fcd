// Replacement for the Silicon Labs BGXpress service (com.silabs.bgxpress, not served here), with only
// what the app calls. Its static calls scan, connect, switch the BGX bus mode and write, and it sends
// the broadcasts the app's BgxBluetoothReceiver reads. Behind it is no radio: with the system
// property pa.device=ble it reaches the PA device stand-in (padevice.BgxModule and
// padevice.PaDevice); without it a scan finds nothing and a connection fails.
package com.silabs.bgxpress;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import padevice.BgxModule;
import padevice.PaDevice;

/**
 * Mimics the BGXpress service's static API without a radio. Each call queues its work on one
 * daemon thread, which runs it 20 ms later in call order, and the work reports back through
 * broadcasts to the app's own package: scan, connection-status, bus-mode, error and data-received
 * intents. Connection states are kept per address in a shared map, which
 * getBGXDeviceConnectionStatus reads. Writes and bus-mode requests go ahead only while that
 * address is CONNECTED. Only when PaDevice.overBle() holds does a scan report BgxModule (40 times,
 * every 400 ms), and only when the address also matches that module does a connect reach
 * CONNECTED; otherwise it ends in a connection error with the state DISCONNECTED.
 */
public class BGXpressService extends Service {

    public static final String BGX_SCAN_MODE_CHANGE = "com.silabs.bgx.intent.scan-mode-change";
    public static final String BGX_SCAN_DEVICE_DISCOVERED = "com.silabs.bgx.intent.scan-device-discovered";
    public static final String BGX_CONNECTION_STATUS_CHANGE = "com.silabs.bgx.intent.connection-status-change";
    public static final String BGX_CONNECTION_ERROR = "com.silabs.bgx.intent.connection_error";
    public static final String BGX_MODE_STATE_CHANGE = "com.silabs.bgx.intent.mode-state-change";
    public static final String BGX_DATA_RECEIVED = "com.silabs.bgx.intent.data-received";

    public enum BGXPartID { BGX13S, BGX13P, BGXInvalid }

    /** Set by the app while it runs BGX commands (not used by the service itself). */
    public static boolean commandBusy;

    private static final int MAX_PACKET = 244;
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "bgxpress");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, BGX_CONNECTION_STATUS> states = new HashMap<>();
    private static Context context;
    private static ScheduledFuture<?> scan;
    private static String lastCommand = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ---- scan ----

    public static synchronized void startActionStartScan(Context ctx) {
        remember(ctx);
        if (scan != null) {
            scan.cancel(false);
        }
        post(() -> send(new Intent(BGX_SCAN_MODE_CHANGE).putExtra("isscanning", true).putExtra("scanFailed", false)));
        if (PaDevice.overBle()) {
            final int[] reports = {0};
            scan = worker.scheduleWithFixedDelay(() -> {
                if (reports[0]++ < 40) {
                    BgxModule m = BgxModule.get();
                    HashMap<String, String> record = new HashMap<>();
                    record.put("name", m.advertisedName());
                    record.put("uuid", m.address);
                    record.put("rssi", String.valueOf(m.rssi()));
                    send(new Intent(BGX_SCAN_DEVICE_DISCOVERED).putExtra("DeviceRecord", record));
                }
            }, 300, 400, TimeUnit.MILLISECONDS);
        }
    }

    public static synchronized void startActionStopScan(Context ctx) {
        remember(ctx);
        if (scan != null) {
            scan.cancel(false);
            scan = null;
        }
        post(() -> send(new Intent(BGX_SCAN_MODE_CHANGE).putExtra("isscanning", false).putExtra("scanFailed", false)));
    }

    // ---- connection ----

    public static void startActionBGXConnect(Context ctx, String deviceAddress) {
        remember(ctx);
        boolean standIn = PaDevice.overBle() && BgxModule.get().address.equalsIgnoreCase(deviceAddress);
        post(() -> {
            if (standIn) {
                pairWithHost(deviceAddress, BgxModule.get().advertisedName());
            }
            status(deviceAddress, BGX_CONNECTION_STATUS.CONNECTING);
        });
        if (!standIn) {
            post(() -> {
                synchronized (states) {
                    states.put(deviceAddress, BGX_CONNECTION_STATUS.DISCONNECTED);
                }
                send(new Intent(BGX_CONNECTION_ERROR).putExtra("status", 0)
                        .putExtra("DeviceAddress", deviceAddress).putExtra("DeviceName", (String) null));
            });
            return;
        }
        post(() -> status(deviceAddress, BGX_CONNECTION_STATUS.INTERROGATING));
        post(() -> {
            BgxModule.get().connect(new BgxModule.Link() {
                @Override
                public void busModeChanged(int busMode) {
                    post(() -> send(new Intent(BGX_MODE_STATE_CHANGE).putExtra("busmode", busMode)
                            .putExtra("DeviceAddress", deviceAddress)));
                }

                @Override
                public void commandReply(String command, byte[] reply) {
                    post(() -> data(deviceAddress, reply, command));
                }

                @Override
                public void streamData(byte[] bytes) {
                    post(() -> {
                        for (int i = 0; i < bytes.length; i += MAX_PACKET) {
                            data(deviceAddress, Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + MAX_PACKET)), lastCommand);
                        }
                    });
                }

                @Override
                public void linkLost() {
                    // as the GATT callback reports a lost link: a connection error with the GATT
                    // status (8, supervision timeout), then DISCONNECTED
                    post(() -> {
                        synchronized (states) {
                            states.put(deviceAddress, BGX_CONNECTION_STATUS.DISCONNECTED);
                        }
                        send(new Intent(BGX_CONNECTION_ERROR).putExtra("status", 8).putExtra("DeviceAddress", deviceAddress)
                                .putExtra("DeviceName", BgxModule.get().advertisedName()));
                        status(deviceAddress, BGX_CONNECTION_STATUS.DISCONNECTED);
                    });
                }
            });
            status(deviceAddress, BGX_CONNECTION_STATUS.CONNECTED);
        });
    }

    public static void startActionBGXDisconnect(Context ctx, String deviceAddress) {
        remember(ctx);
        post(() -> {
            status(deviceAddress, BGX_CONNECTION_STATUS.DISCONNECTING);
            if (PaDevice.overBle() && BgxModule.get().address.equalsIgnoreCase(deviceAddress)) {
                BgxModule.get().disconnect();
            }
            status(deviceAddress, BGX_CONNECTION_STATUS.DISCONNECTED);
        });
    }

    public static BGX_CONNECTION_STATUS getBGXDeviceConnectionStatus(String deviceAddress) {
        synchronized (states) {
            BGX_CONNECTION_STATUS s = states.get(deviceAddress);
            return s == null ? BGX_CONNECTION_STATUS.DISCONNECTED : s;
        }
    }

    /**
     * The body is empty in this stub, so the acknowledged flag has no effect, unlike the library,
     * which applies it to the device's connection.
     */
    public static void setBGXAcknowledgedReads(String deviceAddress, boolean acknowledged) {
    }

    public static void setBGXAcknowledgedWrites(String deviceAddress, boolean acknowledged) {
    }

    /**
     * This stub returns a fixed value for any address, connected or not, unlike the library, which
     * reports the connected device's own bootloader version.
     */
    public static Integer getBGXBootloaderVersion(String deviceAddress) {
        return 1500;
    }

    /**
     * This stub returns a fixed revision for any address, unlike the library, which returns the
     * revision read from the connected device.
     */
    public static String getFirmwareRevision(String deviceAddress) {
        return "1.2.2045.0";
    }

    // ---- bus mode and writes ----

    /** busMode: 1 stream, 2 local command, 3 remote command. The module reports the new mode. */
    public static void startActionBGXWriteBusMode(Context ctx, String deviceAddress, int busMode, String password) {
        remember(ctx);
        // The password is ignored in this stub, unlike the library, which uses it when entering
        // remote command mode on a device that requires one.
        if (connected(deviceAddress)) {
            post(() -> BgxModule.get().requestBusMode(busMode));
        }
    }

    /** Stream-mode write of text, one byte per char (ISO-8859-1). */
    public static void startActionBGXWriteMessage(Context ctx, String message, String deviceAddress) {
        startActionBGXWriteByteArray(ctx, message.getBytes(StandardCharsets.ISO_8859_1), deviceAddress);
    }

    /** Stream-mode write of bytes; dropped while the module is in a command mode. */
    public static void startActionBGXWriteByteArray(Context ctx, byte[] data, String deviceAddress) {
        remember(ctx);
        if (connected(deviceAddress)) {
            final byte[] copy = data.clone();
            post(() -> BgxModule.get().write(copy));
        }
    }

    /**
     * Remote-command-mode write of one BGX command (ending in CRLF). Its reply comes back as a
     * data-received broadcast whose "lastcomd" extra is this command.
     */
    public static void startActionBGXWriteCommand(Context ctx, String command, String deviceAddress) {
        remember(ctx);
        if (connected(deviceAddress)) {
            post(() -> {
                lastCommand = command;
                BgxModule.get().command(command);
            });
        }
    }

    // ---- plumbing ----

    private static boolean connected(String deviceAddress) {
        return deviceAddress != null && getBGXDeviceConnectionStatus(deviceAddress) == BGX_CONNECTION_STATUS.CONNECTED;
    }

    private static synchronized void remember(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    private static void post(Runnable r) {
        worker.schedule(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 20, TimeUnit.MILLISECONDS);
    }

    private static void send(Intent intent) {
        Context c;
        synchronized (BGXpressService.class) {
            c = context;
        }
        if (c != null) {
            intent.setPackage(c.getPackageName());
            c.sendBroadcast(intent);
        }
    }

    private static void status(String deviceAddress, BGX_CONNECTION_STATUS status) {
        synchronized (states) {
            states.put(deviceAddress, status);
        }
        Intent i = new Intent(BGX_CONNECTION_STATUS_CHANGE).putExtra("DeviceAddress", deviceAddress)
                .putExtra("bgx-connection-status", status);
        BluetoothDevice device = device(deviceAddress);
        if (device != null) {
            i.putExtra("device", device);
        }
        send(i);
    }

    private static void data(String deviceAddress, byte[] bytes, String command) {
        send(new Intent(BGX_DATA_RECEIVED).putExtra("data", bytes)
                .putExtra("datastr", new String(bytes, StandardCharsets.ISO_8859_1))
                .putExtra("DeviceAddress", deviceAddress).putExtra("lastcomd", command));
    }

    private static BluetoothDevice device(String deviceAddress) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null ? null : adapter.getRemoteDevice(deviceAddress);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The stand-in is paired with this host. On a real phone pairing is the user's step; under
     * Robolectric (when its shadows are on the class path) the adapter's bonded set and the
     * device's name are set here, so the app's bonded check passes.
     */
    private static void pairWithHost(String deviceAddress, String name) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = device(deviceAddress);
            if (adapter == null || device == null) {
                return;
            }
            Class<?> shadows = Class.forName("org.robolectric.Shadows");
            Object shadowAdapter = shadows.getMethod("shadowOf", BluetoothAdapter.class).invoke(null, adapter);
            Set<BluetoothDevice> bonded = new HashSet<>();
            try {
                bonded.addAll(adapter.getBondedDevices());
            } catch (RuntimeException e) {
                // no earlier bonds readable
            }
            bonded.add(device);
            shadowAdapter.getClass().getMethod("setBondedDevices", Set.class).invoke(shadowAdapter, bonded);
            Object shadowDevice = shadows.getMethod("shadowOf", BluetoothDevice.class).invoke(null, device);
            shadowDevice.getClass().getMethod("setName", String.class).invoke(shadowDevice, name);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // not under Robolectric: nothing to do
        }
    }
}
