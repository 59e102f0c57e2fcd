/*
 * Covers screen recording from the drawer button: starting, stopping, saving to MediaStore and
 * offering to share. MediaStoreStandIn is registered as the "media" provider, so the app's
 * inserts, updates and file writes land in its static lists and in cache files. The test grants
 * screen capture by returning RESULT_OK for the app's request and writes bytes into the recording
 * file. After the stop it checks the saved row, the pending flag, the copied bytes and the removal
 * of the app's copy. Finally it accepts the share offer and checks the content URI sent.
 */
package com.lanrovan.pa.utility;

import static app.device.DeviceBench.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.device.DeviceBench;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Screen recording started and stopped from the drawer through the recorder
 * stand-in, saved to Movies through MediaStore, and offered to share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScreenRecordingTest {

    /** Stands in for the system's media provider (Robolectric has none): rows, and a file per row. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * The current rows, changed by update; a row's id is its index plus one. Neither list is
         * ever cleared.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        /**
         * A copy of each row as first inserted, so the test can still see values that update later
         * replaced, such as is_pending being 1.
         */
        static final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Two separate copies, so update changes rows without changing the inserted snapshot.
            inserted.add(new ContentValues(values));
            rows.add(new ContentValues(values));
            // Ids are the row count after insert, starting at 1: the first insert returns the
            // given URI with /1 appended.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The id in the URI is turned back into an index (id 1 is rows[0]); selection is
            // ignored and one updated row is always reported.
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Each id maps to its own cache file, which is where the app's copy of the recording
            // ends up.
            return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The test reads the same file back through this method to check what the app wrote.
         */
        static File file(long id) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-" + id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Query, getType and delete do nothing here; they return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void recordingIsSavedToMoviesAndOfferedToShare() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MainActivity main = DeviceBench.startMain(false);
        // Both the drawer button's fragment and the UI handler must exist before the button is
        // used.
        await("the drawer", () -> main.mainFragment.screenRecordingFragment != null && MainActivity.uiHandler != null);
        ScreenRecordingFragment drawerButton = main.mainFragment.screenRecordingFragment;
        assertEquals("Start Screen Recording", drawerButton.statusText.getText().toString());

        // start: the app asks for screen capture, the user allows it
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // (the location permission request of the start)
        }
        drawerButton.actionButton.performClick();
        await("the screen-capture request", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK with an empty intent plays the user allowing screen capture.
        shadowOf(main).receiveResult(request, MainActivity.RESULT_OK, new Intent());
        await("the recording to start", () -> MainActivity.isScreenRecording);
        File recordings = new File(main.getExternalFilesDir(null), "PA Utility/ScreenRecordings");
        // A recording file is named ScreenRecording, then 8 digits, an underscore, 6 digits and
        // .webm; exactly one must exist once recording starts.
        File[] recording = recordings.listFiles((d, n) -> n.matches("ScreenRecording\\d{8}_\\d{6}\\.webm"));
        assertEquals(1, recording.length);
        // Nothing is captured on the host, so known bytes are written to be found later in the
        // MediaStore copy.
        try (FileOutputStream frames = new FileOutputStream(recording[0])) {
            frames.write("frames".getBytes()); // what a real capture would have written
        }

        // stop
        drawerButton.actionButton.performClick();
        // The share offer only appears after the stop has saved the recording.
        await("the share offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MainActivity.isScreenRecording);
        assertEquals(1, MediaStoreStandIn.rows.size());
        ContentValues saved = MediaStoreStandIn.rows.get(0);
        assertEquals("Movies/PA_Utilty_Screens", saved.getAsString("relative_path"));
        assertEquals(recording[0].getName(), saved.getAsString("_display_name"));
        // The row is inserted as pending (1) and updated to 0 once the bytes are copied.
        assertEquals("pending while written", 1, (int) MediaStoreStandIn.inserted.get(0).getAsInteger("is_pending"));
        assertEquals(0, (int) saved.getAsInteger("is_pending"));
        // File 1 belongs to the first and only inserted row.
        assertEquals("frames", new String(Files.readAllBytes(MediaStoreStandIn.file(1).toPath())));
        assertFalse("the app's copy is removed", recording[0].exists());

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = offer.findViewById(android.R.id.message);
        assertEquals("Share screen recording?\n\nFile Name: " + recording[0].getName(), message.getText().toString());
        // Earlier started activities are drained, so the next one found is the share chooser.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // (the requests made before)
        }
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the share chooser", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content://media/external_primary/video/media/1", String.valueOf(shared));
        // The drawer's recording fragment stays attached after the share.
        assertTrue(main.mainFragment.screenRecordingFragment.isAdded());
    }
}
