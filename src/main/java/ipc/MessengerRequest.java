package ipc;

import android.os.Bundle;

/**
 * A pending messenger request, completed with the reply data or failed.
 */
public abstract class MessengerRequest {
    public abstract void complete(Bundle data);

    public abstract void fail(Exception error);
}
