package app.device;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.lanrovan.pa.utility.MainActivity;

/**
 * Button handler for ProgressDialogTask's dialog. Mode 0 sets confirmResult to true and any other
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
                MainActivity.confirmResult=true;
                dialog.dismiss();
                AlertDialog alertDialog = MainActivity.confirmDialog;
                if(alertDialog != null){
                    alertDialog.dismiss();
                }
                // The count-down comes after confirmResult is written, so the thread waiting on
                // the latch sees the answer.
                task.latch.countDown();
                break;
            }
            default: {
                MainActivity.confirmResult = false;
                dialog.dismiss();
                AlertDialog alertDialog = MainActivity.confirmDialog;
                if(alertDialog != null){
                    alertDialog.dismiss();
                }
                task.latch.countDown();
                break;
            }
        }
    }
}
