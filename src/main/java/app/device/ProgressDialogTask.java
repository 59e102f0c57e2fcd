/*
 * Builds the dialog through a TextBuffer, fills its DialogParams with title, icon, message and two
 * buttons, and publishes it in MainActivity.confirmDialog so the click listeners can close it. The
 * result is reset to false before showing, so an answer from an earlier dialog does not carry
 * over.
 */
package app.device;

import app.dialog.TextBuffer;
import app.display.DialogParams;

import androidx.appcompat.app.AlertDialog;

import com.lanrovan.pa.utility.MainActivity;

import java.util.concurrent.CountDownLatch;

/**
 * Shows a two-button dialog whose answer lands in MainActivity.confirmResult; a waiting thread is
 * released through latch. It creates and shows a dialog, so it must run on the UI thread.
 */
public final class ProgressDialogTask implements Runnable {

    public final String title;
    public final int icon;
    public final String message;
    public final String positiveLabel;
    /**
     * Released by the first button press. A latch created with count 1 frees the waiting thread
     * after exactly one answer.
     */
    public final CountDownLatch latch;
    public final String negativeLabel;

    public ProgressDialogTask(String title, int i, String message, String positiveLabel, CountDownLatch latch, String negativeLabel) {
        this.title = title;
        this.icon = i;
        this.message = message;
        this.positiveLabel = positiveLabel;
        this.latch = latch;
        this.negativeLabel = negativeLabel;
    }

    @Override
    public final void run() {
        MainActivity.confirmResult = false;
        TextBuffer builderBuffer = new TextBuffer(MainActivity.getInstance());
        String str = this.title;
        DialogParams params = (DialogParams)builderBuffer.data;
        params.title=str;
        params.iconId = this.icon;
        params.message = this.message;
        // The labels cross over. positiveLabel goes on the negative button with the mode-1
        // listener (result false). negativeLabel goes on the positive button with the mode-0
        // listener (result true).
        ConfirmClickListener confirmClickListener1 = new ConfirmClickListener(this, 1);
        params.negativeText = this.positiveLabel;
        params.negativeListener = confirmClickListener1;
        ConfirmClickListener confirmClickListener2 = new ConfirmClickListener(this, 0);
        params.positiveText = this.negativeLabel;
        params.positiveListener = confirmClickListener2;
        AlertDialog alertDialog = builderBuffer.createDialog();
        MainActivity.confirmDialog = alertDialog;
        // Neither an outside touch nor the back key closes the dialog, so the latch is released
        // only through a button.
        alertDialog.setCanceledOnTouchOutside(false);
        MainActivity.confirmDialog.setCancelable(false);
        MainActivity.confirmDialog.show();
    }
}
