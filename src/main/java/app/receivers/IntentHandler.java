package app.receivers;

import android.content.Intent;

/**
 * Handles the intents a kind 0 DispatchingReceiver receives.
 */
public interface IntentHandler {
    void handle(Intent intent);
}
