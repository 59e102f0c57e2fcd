/*
 * Handles the two buttons on a printout row: one shares the row's file through a chooser, the
 * other opens a yes/no dialog whose yes button deletes it. The constructor used picks the action.
 * The file is read from the holder at click time, so a row acts on whatever file its holder was
 * last bound to.
 */
package files;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.lanrovan.pa.utility.MainActivity;

import app.calibration.ConfigScanFragment;
import app.dialog.TextBuffer;
import app.display.DialogParams;
import me.texy.treeview.TreeNode;

import java.io.File;

public final class FileActionClickListener implements View.OnClickListener {
    // 0 shares the holder's file, 1 asks to delete it
    public final int kind;
    public final FileItemHolder holder;

    public FileActionClickListener(FileItemHolder holder) {
        this.kind = 0;
        this.holder = holder;
    }

    public FileActionClickListener(FileItemHolder holder, TreeNode model) {
        this.kind = 1;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {
            case 0:
                ConfigScanFragment fragment = MainActivity.getInstance().configScanFragment;
                File file = this.holder.file;
                fragment.getClass();

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/*");
                // The URI comes from the FileProvider registered under this authority, and the
                // call throws IllegalArgumentException if the file is not under one of that
                // provider's configured paths.
                Uri uri = FileProvider.getUriForFile(MainActivity.getInstance(), "com.lanrovan.pa.utility.provider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                MainActivity.getInstance().startActivity(Intent.createChooser(intent, "Share file with"));
                break;

            default:
                File file2 = this.holder.file;
                app.dialog.TextBuffer builder = new app.dialog.TextBuffer(MainActivity.getInstance());
                DialogParams params = (DialogParams) builder.data;
                params.title = "Delete File";
                params.message = "Are you sure you want to delete this file?\n\nFile Name: " + file2.getName();
                // Kind 0 of FileDialogClickListener deletes the file when yes is pressed, but only
                // if it still exists at that moment.
                FileDialogClickListener deleteListener = new FileDialogClickListener(0, file2);
                params.positiveText = params.context.getText(android.R.string.yes);
                params.positiveListener = deleteListener;
                params.negativeText = params.context.getText(android.R.string.no);
                params.negativeListener = null;
                params.iconId = android.R.drawable.ic_dialog_alert;
                builder.show();
                break;
        }
    }
}
