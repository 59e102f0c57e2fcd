/*
 * Declares how failed connections get their resolution intents and error dialogs. The static
 * helper shows a dialog that is already built.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import api.ConnectionController;
import api.FragmentHost;

/**
 * Builds and shows the error dialogs of failed connections.
 */
public abstract class ErrorDialogFactory {
    public abstract Intent getErrorResolutionIntent(Context context, int errorCode, String tag);

    public abstract void showErrorDialog(Activity activity, FragmentHost host, int errorCode, ConnectionController controller);

    public static void showDialogFragment(Activity activity, AlertDialog dialog, String tag, ConnectionController controller) {
        // Shows the dialog exactly as it was built. As with any Android dialog, call it on the UI
        // thread.
        dialog.show();
    }
}
