/*
 * Checks MainActivity's start-up cloud file sync against a local temporary directory set as the
 * storage plugin's bucket. The test seeds that directory and configures Amplify, then starts the
 * activity and waits for the first sync. It then changes both the bucket and the local files and
 * cycles the activity to run a second sync. It judges each outcome by files on disk, by the row
 * count of the app's file cache, by the sync text stored in BluetoothHelper.prefs, and by the
 * indicator that shows that text.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.TextView;

import com.amplifyframework.api.aws.AWSApiPlugin;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.datastore.AWSDataStorePlugin;
import com.amplifyframework.geo.location.AWSLocationGeoPlugin;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;
import com.lanrovan.pa.utility.HostKeyStore;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.UsbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


/**
 * At start the app lists the bucket's Client_ApplicationFiles and Client_ConfigurationDataMaps folders,
 * downloads what is new or changed against its file cache, drops what the bucket no longer holds and shows the sync time
 * (or that the sync failed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CloudFileSyncTest {

    /**
     * Writes the text under the bucket directory at the key's path, creating parent folders, so a
     * key such as "public/Client_ApplicationFiles/A.pge" becomes a nested file.
     */
    static void put(File bucket, String key, String text) throws Exception {
        File f = new File(bucket, key);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Reads the file as US-ASCII, the charset put writes, so contents compare exactly.
     */
    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.US_ASCII);
    }

    @Test
    public void startSyncDownloadsWhatChangedAndShowsTheOutcome() throws Exception {
        HostKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        File bucket = Files.createTempDirectory("bucket").toFile();
        // Set before the plugins are added and configured, so the storage plugin uses the seeded
        // directory as its bucket.
        System.setProperty(AWSS3StoragePlugin.BUCKET_DIR_PROPERTY, bucket.getPath());
        put(bucket, "public/Client_ApplicationFiles/A.pge", "first A");
        put(bucket, "public/Client_ApplicationFiles/B.pge", "B");
        put(bucket, "public/Client_ConfigurationDataMaps/Map1.json", "{\"map\":1}");
        // Amplify as the sign-in screen configures it (app.auth.callbacks.ActionRunnable kind 0)
        Amplify.addPlugin(new AWSCognitoAuthPlugin());
        Amplify.addPlugin(new AWSS3StoragePlugin());
        Amplify.addPlugin(new AWSLocationGeoPlugin());
        Amplify.addPlugin(new AWSApiPlugin());
        Amplify.addPlugin(new AWSDataStorePlugin());
        Amplify.configure(app);
        // With UsbService unbindable, MainActivity starts without a device, as
        // DeviceBench.startMain(false) sets it up.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, UsbService.class));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        File pgmTech = new File(app.getFilesDir(), "PGM_Tech");
        File maps = new File(activity.getExternalFilesDir(null), "PA Utility/ConfigDataMaps");
        // Three cache rows, one for each seeded file (A, B, Map1). The indicator's text must begin
        // with a four-digit year after "Last Synced: ".
        DeviceBench.await("the first sync", () -> rows(activity) == 3 && syncText(activity).matches("Last Synced: \\d{4}/.*"));
        assertEquals("first A", read(new File(pgmTech, "A.pge")));
        assertEquals("B", read(new File(pgmTech, "B.pge")));
        assertEquals("{\"map\":1}", read(new File(maps, "Map1.json")));
        // The indicator text is checked against the stored value, so both must show the same sync
        // time.
        String firstSync = BluetoothHelper.prefs.getString("lanrovan.LASTSYNCDATETIME", "");
        assertEquals("Last Synced: " + firstSync, syncText(activity));

        // A changes; B stays (its local copy is gone, but the cache says it is current); Map1 leaves the bucket; the new
        // C can't be saved (a folder stands in its place), so the sync is reported as failed
        put(bucket, "public/Client_ApplicationFiles/A.pge", "second A");
        put(bucket, "public/Client_ApplicationFiles/C.pge", "C");
        new File(pgmTech, "B.pge").delete();
        new File(pgmTech, "C.pge").mkdirs();
        new File(bucket, "public/Client_ConfigurationDataMaps/Map1.json").delete();
        // Stopping, restarting and resuming the activity is what starts the second sync.
        controller.pause().stop().restart().start().resume();
        // Two rows remain, A and B. Map1 has left the bucket, and C failed to save. A's length, 8
        // for "second A" against 7 for "first A", shows that the new download has landed.
        DeviceBench.await("the second sync", () -> "Sync not Successful".equals(BluetoothHelper.prefs.getString("lanrovan.LASTSYNCDATETIME", ""))
                && rows(activity) == 2 && new File(pgmTech, "A.pge").length() == "second A".length());
        assertEquals("second A", read(new File(pgmTech, "A.pge")));
        // B is not fetched again because its cache row still says it is current.
        assertFalse(new File(pgmTech, "B.pge").exists());
        assertFalse(new File(maps, "Map1.json").exists());
        // The indicator and the toast are awaited separately from the stored value, since they may
        // appear after it.
        DeviceBench.await("the failed sync shown", () -> syncText(activity).startsWith("Last Synced: Sync not Successful (")
                && ShadowToast.showedToast("One or more files failed to download.\n\nPlease manually trigger a sync in Application Programmer."));
    }

    static int rows(MainActivity activity) {
        try {
            // Runs the DAO query on the sync runner's executor and blocks for the count. Any
            // failure becomes an AssertionError, which fails the waiting test.
            return app.sync.SyncTaskRunner.getInstance().executor.submit(() -> activity.database.fileCacheDao().getAll().size()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns an empty string while the view is absent, so the await predicates just stay false.
     */
    static String syncText(MainActivity activity) {
        TextView t = activity.findViewById(R.id.tvIndicatorSync);
        return t == null ? "" : t.getText().toString();
    }
}
