/*
 * Drives the Configuration Data screen under Robolectric to check the record viewer. One test
 * writes a hashed record into the app's calibration folder, waits for it to be listed, clicks its
 * row, and inspects the CalDataTreeViewer fragment's metadata list, group tree and search. The
 * other alters a hashed record after hashing and expects the tampering dialog instead of the
 * viewer. Both sign in through DeviceBench, open the screen through ConfigSession and poll with
 * await, because listing and opening run asynchronously.
 */
package app.calibration;

import static app.calibration.ConfigSession.awaitListed;
import static app.device.DeviceBench.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceBench;
import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A listed record opens in the viewer (tree of values, metadata, search); an altered one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CalibrationViewerTest {

    @Test
    public void recordOpensAsATreeWithItsMetadataAndSearchNarrowsTheTree() throws Exception {
        MainActivity main = DeviceBench.signInToMain(false);
        // The run number is the current time modulo 1,000,000 (a time ending in 4123456 gives
        // 123456), which keeps this run's file name and tag apart from records left by earlier
        // runs.
        String run = Long.toString(System.currentTimeMillis() % 1000000);
        // The record is hashed after it is written, so the viewer accepts it; VIEW-run is the tag
        // each list row shows.
        ConfigSession.writeHashed(main.calibrationDir, "CfgData[view-" + run + "]", "VIEW-" + run, "2024/04/01 10:00:00.00");
        ConfigScanFragment screen = ConfigSession.openConfigScreen(main);
        awaitListed(screen, "VIEW-" + run);

        ConfigSession.row(screen, "VIEW-" + run).performClick();
        // The one-element array lets the await lambda keep the fragment it finds, since a lambda
        // can only capture effectively final locals.
        CalibrationFragment[] viewer = {null};
        // The viewer counts as ready only when the fragment exists, its searchBar holds the tree
        // and its listView has an adapter, so nothing below reads views before they are filled.
        await("the viewer to show the tree", () -> (viewer[0] = (CalibrationFragment) main.getSupportFragmentManager().findFragmentByTag("CalDataTreeViewer")) != null
                && viewer[0].searchBar != null && viewer[0].searchBar.getChildCount() > 0 && viewer[0].listView.getAdapter() != null);
        // Metadata items are padded labels followed by values, so they are matched as whole
        // strings, e.g. "Device:    " plus the tag.
        List<String> metadata = items(viewer[0].listView.getAdapter());
        assertTrue(metadata.contains("Device:    VIEW-" + run));
        assertTrue(metadata.contains("Filename:  CfgData[view-" + run + "]"));
        assertEquals(View.GONE, viewer[0].cardView.getVisibility());

        // The tree is the searchBar's first child. Its top level has one heading per group in the
        // record's Fullname values (Sensor.Gain, Loop.Span), which gives two rows.
        RecyclerView tree = (RecyclerView) viewer[0].searchBar.getChildAt(0);
        assertEquals(2, tree.getAdapter().getItemCount()); // Sensor, Loop
        DeviceBench.layout(tree);
        assertEquals(List.of("Sensor", "Loop"), DeviceBench.texts(tree)); // the group headings
        tree.getChildAt(1).performClick(); // opens Loop: Span, then its two elements
        DeviceBench.layout(tree);
        assertTrue(DeviceBench.texts(tree).contains("Span"));

        viewer[0].searchView.setSearchFocused(true);
        // Searching replaces the tree with a new RecyclerView that holds only the matching group,
        // so the await wants a single child that is not the original tree and has one item.
        viewer[0].searchView.setSearchText("Gain");
        await("the search result", () -> {
            View shown = viewer[0].searchBar.getChildCount() == 1 ? viewer[0].searchBar.getChildAt(0) : null;
            return shown != tree && shown instanceof RecyclerView && ((RecyclerView) shown).getAdapter().getItemCount() == 1;
        });
        RecyclerView found = (RecyclerView) viewer[0].searchBar.getChildAt(0);
        DeviceBench.layout(found);
        found.getChildAt(0).performClick(); // opens Sensor
        DeviceBench.layout(found);
        // In the filtered tree the Gain leaf shows as name, colon and value (1.5 from the record),
        // and Loop's Span is absent.
        assertTrue(DeviceBench.texts(found).contains("Gain : 1.5"));
        assertFalse(DeviceBench.texts(found).contains("Span"));
    }

    @Test
    public void recordChangedAfterHashingIsReportedAsAltered() throws Exception {
        MainActivity main = DeviceBench.signInToMain(false);
        String run = Long.toString(System.currentTimeMillis() % 1000000);
        File file = ConfigSession.writeHashed(main.calibrationDir, "CfgData[changed-" + run + "]", "CHANGED-" + run, "2024/04/02 10:00:00.00");
        // The record's only 1.5 is Gain's value, so changing it to 9.5 after hashing makes the
        // stored hash disagree with the text.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("1.5", "9.5"));
        ConfigScanFragment screen = ConfigSession.openConfigScreen(main);
        awaitListed(screen, "CHANGED-" + run);

        ConfigSession.row(screen, "CHANGED-" + run).performClick();
        // The tampering text is searched among all texts under the latest dialog's decor view.
        await("the altered-data message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && DeviceBench.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains("The Configuration Data you tried to open has been tampered with."));
        CalibrationFragment viewer = (CalibrationFragment) main.getSupportFragmentManager().findFragmentByTag("CalDataTreeViewer");
        // The viewer fragment must either never have been created or no longer be added, so the
        // altered data is never shown.
        assertTrue(viewer == null || !viewer.isAdded());
    }

    /**
     * Collects each adapter item through String.valueOf, so a null item becomes "null" instead of
     * failing; an empty adapter gives an empty list.
     */
    static List<String> items(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(String.valueOf(adapter.getItem(i)));
        }
        return out;
    }
}
