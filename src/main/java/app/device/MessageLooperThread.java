/*
 * Background thread that prepares its own Looper, publishes MainActivity.uiHandler bound to it
 * through a MessageHandler, and loops; messages sent to uiHandler therefore run on this thread,
 * and uiHandler is unset until run starts.
 */
package app.device;

import android.os.Handler;
import android.os.Looper;

import app.messaging.MessageHandler;
import com.lanrovan.pa.utility.MainActivity;

public final class MessageLooperThread extends Thread {

    public boolean dispatchPending;
    public final MainActivity activity;

    public MessageLooperThread(MainActivity activity) {
        this.dispatchPending = false;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Looper.prepare();
        MainActivity.uiHandler = new Handler(new MessageHandler(3, this));
        Looper.loop();
    }
}
