/*
 * Dialog click handler that opens a share chooser in one of two ways, fixed by the constructor
 * used. The activity-and-Uri constructor gives mode 0, which shares a screen-recording video. The
 * file-and-tag constructor gives mode 1, which shares a configuration file through the app's
 * FileProvider. The chosen list item decides between an e-mail with subject and body (item 0) and
 * a plain JSON stream (any other item).
 */
package app.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;

public final class ShareClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    /**
     * target and payload hold different types per mode and are cast back in onClick: MainActivity
     * and Uri in mode 0, File and String in mode 1.
     */
    public final Object target;
    public final Comparable payload;

    public ShareClickListener(File file, String tag) {
        this.mode = 1;
        this.payload = tag;
        this.target = file;
    }

    public ShareClickListener(MainActivity activity, Uri videoUri) {
        this.mode = 0;
        this.target = activity;
        this.payload = videoUri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/webm");
                shareIntent.putExtra(Intent.EXTRA_STREAM, (Uri) payload);
                // createChooser makes the system show an app picker every time instead of using a
                // default app.
                shareIntent = Intent.createChooser(shareIntent, "Share screen recording using...");
                ((MainActivity) target).startActivity(shareIntent);
                return;
            }
            default: {
                File file = (File) target;
                // The tag appears in the subject and chooser title, and a null tag is printed as
                // "null".
                String tagName = (String) payload;
                // first list entry shares by e-mail, any other as JSON
                if (which == 0) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@vendor.example" });
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Configuration Data for Tag (" + tagName + ")");
                    intent.putExtra(Intent.EXTRA_TEXT, "Enter Additional Comments Here");
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // provider's configured paths.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MainActivity.getInstance(), "com.lanrovan.pa.utility.provider", file));
                    intent = Intent.createChooser(intent, "Select Email app to share (" + tagName + ") Configuration Data with...");
                    MainActivity.getInstance().startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/json");
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MainActivity.getInstance(), "com.lanrovan.pa.utility.provider", file));
                    // This branch reuses the e-mail chooser title but sets no recipient, subject
                    // or text.
                    intent = Intent.createChooser(intent, "Select Email app to share (" + tagName + ") Configuration Data with...");
                    MainActivity.getInstance().startActivity(intent);
                }
            }
        }
    }
}
