/*
 * Opens the system document picker and turns its result into DocumentFiles for a DialogState
 * callback. openDocument stores the request code that onActivityResult then checks, so only the
 * latest request's result is handled. The callback must be set before the result arrives.
 */
package app.storage;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

import app.state.DialogState;

/**
 * Opens the system document picker and hands the picked files, as DocumentFiles, to callback.
 */
public final class DocumentPicker {
    public final Activity activity;
    public DialogState callback;
    /**
     * Stays -1 until the first openDocument call.
     */
    public int requestCode = -1;

    public DocumentPicker(Activity activity) {
        this.activity = activity;
    }

    public final void openDocument(int requestCode, boolean allowMultiple, String initialPath, String... mimeTypes) {
        this.requestCode = requestCode;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(intent, requestCode);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other requests, cancelled picks, a missing intent or an unset callback are dropped.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || intent == null || callback == null) {
            return;
        }
        ArrayList<DocumentFile> files = new ArrayList<>();
        ClipData clipData = intent.getClipData();
        // A multi-select result comes as ClipData, one item per file; when present, getData is not
        // read.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                files.add(DocumentFile.fromSingleUri(activity, clipData.getItemAt(i).getUri()));
            }
        } else if (intent.getData() != null) {
            Uri uri = intent.getData();
            files.add(DocumentFile.fromSingleUri(activity, uri));
        }
        // The list is empty if the intent had neither ClipData nor data.
        callback.onFilesPicked(requestCode, files);
    }
}
