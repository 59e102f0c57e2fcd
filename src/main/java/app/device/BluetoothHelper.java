/*
 * Holds shared helpers for the Bluetooth and USB links. Static byte utilities turn ASCII hex
 * firmware records into binary and COBS-frame outgoing bytes. A lazily created singleton supplies
 * the app's preference store and acts as three callbacks: as a location-settings listener it
 * launches the system resolution dialog, as an activity-result callback it reacts to the Bluetooth
 * enable request, and as the USB read callback it forwards received bytes to whichever screen is
 * showing. getInstance must run before getPref, setPref or setBoolPref, because it is the only
 * place prefs is assigned.
 */
package app.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;

import androidx.activity.ComponentActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.felhr.usbserial.UsbSerialInterface;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;

import java.nio.ByteBuffer;
import java.util.Objects;

public final class BluetoothHelper implements OnCompleteListener<LocationSettingsResponse>,
        ActivityResultCallback, UsbSerialInterface.UsbReadCallback {

    public static final byte[] frameBuffer;
    public static Pa1ParseState frameState;
    public static boolean connected;
    /**
     * Singleton assigned by getInstance; null until the first call.
     */
    public static BluetoothHelper instance;
    /**
     * Preferences opened by getInstance under the name package name plus "_preferences"; the
     * accessors below dereference it, so they need getInstance to have run first.
     */
    public static SharedPreferences prefs;
    public static int retryCount;

    static {
        frameBuffer = new byte[1024];
    }

    // Converts an ASCII hex record (length, address, type, data, checksum) into binary, prefixed with '\n' ':'
    public static ByteBuffer parseHexRecord(final byte[] hexRecord) {
        // Scratch space for one field's hex digits; parseHex reads only its first two or four
        // entries, so values left over from an earlier field do no harm.
        final byte[] digits = new byte[20];
        // For a full record, half the character count plus one fits the output exactly: 12 + 2n
        // characters give n + 7 bytes, which is 2 prefix, 1 length, 2 address, 1 type, n data and
        // 1 checksum bytes.
        final ByteBuffer record = ByteBuffer.allocate(hexRecord.length / 2 + 1);
        record.clear();
        // Characters 0 and 1 are skipped; the length field starts at index 2.
        digits[0] = hexRecord[2];
        digits[1] = hexRecord[3];
        final int byteCount = (char) parseHex(2, digits);
        digits[0] = hexRecord[4];
        digits[1] = hexRecord[5];
        digits[2] = hexRecord[6];
        digits[3] = hexRecord[7];
        final char address = (char) parseHex(4, digits);
        digits[0] = hexRecord[8];
        digits[1] = hexRecord[9];
        final int recordType = parseHex(2, digits);
        // Bytes 10 and 58 (newline and colon) are emitted ahead of the binary fields.
        record.put((byte)10);
        record.put((byte)58);
        record.put((byte)byteCount);
        // putChar writes big-endian, so index 1 holds the low byte; putting index 1 and then index
        // 0 stores the address little-endian, e.g. "1234" becomes 0x34, 0x12.
        final ByteBuffer addressBytes = ByteBuffer.allocate(2);
        addressBytes.putChar(address);
        record.put(addressBytes.get(1));
        record.put(addressBytes.get(0));
        record.put((byte)recordType);
        // Each data byte takes two characters starting at index 10; a record shorter than its
        // declared count stops this loop early.
        for (int i = 0; i < byteCount * 2; i += 2) {
            try {
                digits[0] = hexRecord[i + 10];
                digits[1] = hexRecord[i + 11];
                record.put((byte) (char) parseHex(2, digits));
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
                break;
            }
        }
        // The checksum pair follows the last data byte at 10 + 2n; the returned buffer is left
        // positioned after it and is not flipped.
        digits[0] = hexRecord[byteCount * 2 + 10];
        digits[1] = hexRecord[byteCount * 2 + 11];
        record.put((byte) (char) parseHex(2, digits));
        return record;
    }

    // COBS-encodes source bytes from index 3 up to end into target, framed by zero bytes
    public static int cobsEncode(final ByteBuffer source, final int end, final ByteBuffer target) {
        // Only indices 3 up to end are encoded, and they are read by absolute index from the
        // backing array, so source must be array-backed and its position is ignored; an end below
        // 3 or past capacity throws.
        if (end >= 3 && end <= source.capacity()) {
            target.put((byte) 0);
            // code is the current block's byte count plus one; blockStart marks the first non-zero
            // byte not yet copied, or -1 when there is none.
            int code = 1;
            int blockStart = -1;
            int count = 0;
            int index = 3;
            while (index < end) {
                // A zero ends the block: its length code and pending bytes are written, and the
                // zero itself is not copied.
                if (source.get(index) == 0) {
                    target.put((byte) code);
                    if (blockStart >= 0) {
                        target.put(source.array(), blockStart, index - blockStart);
                    }
                    ++count;
                    code = 1;
                    blockStart = -1;
                } else {
                    if (blockStart < 0) {
                        blockStart = index;
                    }
                    ++code;
                    // After 254 non-zero bytes the block is closed with code 255, which implies no
                    // zero; count gains 2, one for the data byte and one for the extra code byte.
                    if (code == 255) {
                        target.put((byte) code);
                        if (blockStart >= 0) {
                            target.put(source.array(), blockStart, index - blockStart + 1);
                        }
                        code = 1;
                        blockStart = -1;
                        count += 2;
                    } else {
                        ++count;
                    }
                }
                ++index;
            }

            // The final block's code and bytes are always written, followed by a closing zero,
            // matching the zero written at the start.
            target.put((byte) code);
            if (blockStart >= 0) {
                target.put(source.array(), blockStart, index - blockStart);
            }
            target.put((byte) 0);
            // The return equals the bytes written: the input bytes, plus one per 255-code block,
            // plus the leading zero, final code and trailing zero. Example: bytes 11 00 22 at
            // indices 3..5 with end 6 give 00 02 11 02 22 00, so count is 3 and the return is 6.
            return count + 3;
        }
        throw new IndexOutOfBoundsException("from: 3, to: " + end + ", size: " + source
                .capacity());
    }

    // Parses uppercase hex digits; other characters are skipped
    public static int parseHex(final int length, final byte[] digits) {
        // Digits are read right to left, and weight grows by 16 only for accepted digits, so
        // skipped characters such as lowercase letters do not shift the rest. Example: "1A" gives
        // 10*1 + 1*16 = 26.
        int value = 0;
        int weight = 1;
        for (int i = length - 1; i >= 0; --i) {
            int digit;
            if (digits[i] >= 48 && digits[i] <= 57) {
                digit = digits[i] - 48;
            } else {
                if (digits[i] < 65 || digits[i] > 70) {
                    continue;
                }
                // 'A'..'F' (65..70) minus 55 yield 10..15.
                digit = digits[i] - 55;
            }

            value += digit * weight;
            weight *= 16;
        }
        return value;
    }

    public static String getPref(String key) {
        return prefs.getString(key, "");
    }

    public static BluetoothHelper getInstance(Context context) {
        // prefs is assigned before the instance field, so once instance is non-null, prefs is
        // already set.
        if (instance == null) {
            BluetoothHelper instance = new BluetoothHelper();

            BluetoothHelper.prefs = context.getApplicationContext().getSharedPreferences(
                    context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            BluetoothHelper.instance = instance;
        }
        return instance;
    }

    public static void setPref(String key, String value) {
        // apply writes asynchronously and reports no failure.
        prefs.edit().putString(key, value).apply();
    }

    public static void setBoolPref(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public void onComplete(Task<LocationSettingsResponse> result) {
        try {
            // getResult rethrows a failed task as ApiException; on success nothing further
            // happens.
            LocationSettingsResponse response = result.getResult(ApiException.class);
        } catch (ApiException ex) {
            // Only status code 6 is handled. The exception is cast to ResolvableApiException and
            // its resolution is sent through MainActivity with request code 128; a failed cast or
            // send is swallowed, and other codes are ignored.
            if (ex
                    .getStatusCode() == 6) {
                try {
                    ResolvableApiException resApiEx = (ResolvableApiException) ex;
                    ComponentActivity activity = MainActivity.getInstance();
                    PendingIntent pi = resApiEx
                            .getResolution();
                    if (pi != null) {
                        Objects.requireNonNull(pi);
                        activity.startIntentSenderForResult(pi.getIntentSender(),
                                128, null, 0, 0, 0);
                    }
                } catch (IntentSender.SendIntentException | ClassCastException ignored) {
                }
            }
        }
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        // On success, Bluetooth is checked again. When ensureBluetoothEnabled and location are
        // both on, message 126 with true goes to MainActivity.uiHandler; otherwise the location
        // dialog is shown. The status text is shown on success either way.
        if (result.getResultCode() == MainActivity.RESULT_OK) {
            if (MainActivity.getInstance()
                    .ensureBluetoothEnabled()) {
                if (BluetoothDiscoverActivity.isLocationEnabled()) {
                    MainActivity.getInstance();
                    MainActivity.uiHandler.obtainMessage(126, true)
                            .sendToTarget();
                } else {
                    BluetoothDiscoverActivity.showLocationDialog();
                }
            }
            FirmwareSync.showStatusOnUi("Bluetooth Turned on");

        } else {
            FirmwareSync.showStatusOnUi("User cancelled request to enable bluetooth. Scanning Aborted");
        }
    }

    /**
     * The USB serial port's read callback (UsbService.usbCallback): each block of received bytes
     * goes to the current screen's handler as message 0, as PacketDispatchTask does for BLE.
     */
    @Override
    public void onReceivedData(byte[] data) {
        // The handler is chosen by MainActivity.currentScreenClass and exists only if that
        // screen's fragment is present (and, for the terminal, also its commThread); otherwise the
        // data is dropped.
        Class screenClass = MainActivity.currentScreenClass;
        android.os.Handler handler = null;
        if (screenClass == MainFragment.class && MainActivity.getInstance().mainScreen != null) {
            handler = MainActivity.getInstance().mainScreen.uiHandler;
        } else if (screenClass == TerminalFragment.class && MainActivity.getInstance().terminalFragment != null
                && MainActivity.getInstance().terminalFragment.commThread != null) {
            handler = MainActivity.getInstance().terminalFragment.commThread.handler;
        } else if (screenClass == app.device.update.BootloaderFragment.class && MainActivity.getInstance().bootloaderFragment != null) {
            handler = MainActivity.getInstance().bootloaderFragment.getHandler();
        } else if (screenClass == app.calibration.ConfigScanFragment.class && MainActivity.getInstance().configScanFragment != null) {
            handler = MainActivity.getInstance().configScanFragment.getHandler();
        }
        if (handler != null && data != null && data.length > 0) {
            // arg1 carries the length, and obj carries the same array that was received.
            handler.obtainMessage(0, data.length, 0, data).sendToTarget();
        }
    }
}
