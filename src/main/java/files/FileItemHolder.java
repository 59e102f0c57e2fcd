/*
 * Binds one printout record to a tree row and loads the record's file text when the row is
 * toggled. bindView copies the record's fields into the row's views, stores its file and attaches
 * new share and delete listeners. onNodeToggled reads that file and posts the record, with the
 * text as its label, to the printouts fragment's handler.
 */
package files;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.device.FirmwareFileParser;
import app.device.PgeFile;
import app.device.PrintoutRecord;
import app.ui2.ItemViewHolder;
import me.texy.treeview.TreeNode;

/**
 * Row holder for one printout file. bindView wires the share and delete buttons to this holder.
 */
public final class FileItemHolder extends ItemViewHolder {
    public TextView comment;
    public TextView dateTime;
    public File file;
    public TextView name;
    public ImageButton shareBtn;
    public ImageButton trash;

    @Override
    public final void bindView(TreeNode model) {
        PrintoutRecord printoutRecord = (PrintoutRecord)model.getValue();
        String siteName = printoutRecord.equipmentTag;
        TextView nameTxt = this.name;
        nameTxt.setText(siteName);
        if (printoutRecord.asFound) {
            this.dateTime.setText(printoutRecord.date + " (As Found)");
        }
        else {
            this.dateTime.setText(printoutRecord.date + " (As Left)");
        }
        TextView dateTxt = this.dateTime;
        dateTxt.setSelected(true);
        String jobNumber = printoutRecord.comment;
        this.comment.setText(jobNumber);
        // Both listeners read this field when clicked, not when created, so they act on the file
        // from the latest bind.
        this.file = printoutRecord.file;
        ImageButton shareButton = this.shareBtn;
        // setOnClickListener replaces any listener left from an earlier bind of this holder.
        shareButton.setOnClickListener(new FileActionClickListener(this));
        ImageButton trashButton = this.trash;
        trashButton.setOnClickListener(new FileActionClickListener(this, model));
    }

    @Override
    public final void onNodeToggled(TreeNode model, boolean expanded) {
        File file = this.file;
        // file is null until bindView runs, because getNodeViewBinder clears it. Such rows skip reading
        // entirely.
        if (file != null) {
            // This runs on both expand and collapse, since the expanded flag is not checked, so
            // the file is read again on every toggle.
            PrintoutRecord item = (PrintoutRecord)model.getValue();
            PgeFile configOut = FirmwareFileParser.activeMetadata;
            String fileReadText;
            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(file);
                fileReadText = FirmwareFileParser.readFileText(fileInputStream);
                fileInputStream.close();
            }
            catch (IOException e) {
                // Any read failure, including a missing file, sets the label to "invalid" instead
                // of throwing, so a message is still posted.
                fileReadText = "invalid";
            }
            item.label = fileReadText;
            Handler handler = MainActivity.getInstance().printoutsFragment.handler;
            // The message carries what 0 and the record as obj; the fragment's handler receives it
            // on the looper it was created with.
            Message message = handler.obtainMessage(0, item);
            message.sendToTarget();
        }
    }

    public FileItemHolder(View view) {
        super(view);
    }
}
