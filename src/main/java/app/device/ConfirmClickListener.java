package app.device;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.lanrovan.pa.utility.MainActivity;

/**
 * Button handler for ProgressDialogTask's dialog. Mode 0 sets keyEventResult to true and any other
 * mode sets false. Both close the dialog and release the latch.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int confirmed;
    public final ProgressDialogTask task;

    public ConfirmClickListener(ProgressDialogTask progressDialogTask, int confirmed) {
        this.confirmed = confirmed;
        this.task = progressDialogTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (confirmed) {
            case 0: {
                MainActivity.keyEventResult=true;
                dialog.dismiss();
                AlertDialog alertDialog = MainActivity.keyEventCallback;
                if(alertDialog != null){
                    alertDialog.dismiss();
                }
                // The count-down comes after keyEventResult is written, so the thread waiting on
                // the latch sees the answer.
                task.latch.countDown();
                break;
            }
            default: {
                MainActivity.keyEventResult = false;
                dialog.dismiss();
                AlertDialog alertDialog = MainActivity.keyEventCallback;
                if(alertDialog != null){
                    alertDialog.dismiss();
                }
                task.latch.countDown();
                break;
            }
        }
    }
}
