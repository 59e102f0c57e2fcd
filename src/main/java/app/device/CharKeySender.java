package app.device;

import android.content.Context;
import android.util.Log;

import com.lanrovan.pa.utility.MainActivity;
import com.silabs.bgxpress.BGXpressService;

/**
 * Sends a single key character to the connected device. The character is
 * encoded into a string before being written to the device.
 */
public final class CharKeySender implements Runnable {
    public final char chLocalKeyPressed;

    public CharKeySender(char ch) {
        this.chLocalKeyPressed = ch;
    }

    @Override
    public final void run() {
        Context applicationContext = MainActivity.getInstance().getApplicationContext();
        MainActivity.getInstance().commandEncoder.getClass();
        char key = chLocalKeyPressed;
        BGXpressService.startActionBGXWriteMessage(applicationContext, CommandEncoder.encode(key), MainActivity.bleDeviceAddress);
        Log.d("ProcessTx Key Sent (", String.valueOf(key) + ")");
    }
}
