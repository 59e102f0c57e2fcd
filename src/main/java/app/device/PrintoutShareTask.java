/*
 * Shares a zip file: it is wrapped in a content URI from the app's FileProvider and offered
 * through a chooser as an application/zip stream, with a subject built from its file name.
 */
package app.device;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;

/**
 * Kind 0: offers the zipped printouts for sending by e-mail. Runs on the UI thread.
 */
public final class PrintoutShareTask implements Runnable {
    public final PrintoutsFragment fragment;
    public final File zipFile;
    public final int kind;

    public PrintoutShareTask(PrintoutsFragment fragment, File zipFile, int kind) {
        this.fragment = fragment;
        this.zipFile = zipFile;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = MainActivity.getInstance();
        // The authority string must equal the one the app's FileProvider is registered under, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, "com.lanrovan.pa.utility.provider", zipFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Printouts " + zipFile.getName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Send Printouts with..."));
    }
}
