package app.polling;

import android.os.Handler;

/**
 * A polling session: its handler posts the polls and its callback gets the answers.
 */
public final class PollingSession {
    public Handler handler = null;
    public Object callback = null;
    public boolean running = false;

    public final synchronized void stop() {
        running = false;
    }
}
