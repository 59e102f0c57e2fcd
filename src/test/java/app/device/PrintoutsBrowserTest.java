/*
 * Tests the Printouts browser. It shows a tree of site folders and their printout files, read from
 * the metadata headers of the files in PA Utility/Printouts. Setup writes three printouts and one
 * file without a header, then opens the browser from the drawer. Each test drives the tree's
 * RecyclerView by laying it out at a fixed size and clicking its rows. It checks folder grouping
 * and order, the read-only viewer, deleting, searching, and sharing or zipping through the
 * FileProvider. A last test checks the date comparator directly.
 */
package app.device;

import static app.device.DeviceBench.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import me.texy.treeview.TreeNode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The printouts browser (tree by site, viewer, delete, search), share and zip. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PrintoutsBrowserTest {

    private MainActivity main;
    private File dir;
    private File pumpOld, pumpNew, tank;

    @Before
    public void savePrintoutsAndOpenTheBrowser() throws Exception {
        main = DeviceBench.startMain(false);
        dir = new File(main.getExternalFilesDir(null), "PA Utility/Printouts");
        dir.mkdirs();
        // "Pump3" and "PUMP3" differ only in case, so they must end up in one folder. notes.txt
        // has no header and must not show up at all, which leaves two folder rows.
        pumpOld = save("Pump3", "FT-101", "", "2024/03/01 09:15:00", "As Found", "FLOW 12.5");
        pumpNew = save("PUMP3", "FT-102", "after service", "2024/03/02 10:00:00", "As Left", "FLOW 11.9");
        tank = save("Tank1", "LT-7", "level check", "2024/02/20 08:00:00", "As Found", "LEVEL 3.2");
        Files.write(new File(dir, "notes.txt").toPath(), "no header here".getBytes(StandardCharsets.US_ASCII));

        // Position 1 of the drawer's menu list opens the browser.
        drawerItem(1).performClick(); // the drawer's Printouts entry
        await("the printouts list", () -> rows().size() == 2);
    }

    /** One folder per site (newest first, any case), its printouts newest first; a row opens the viewer. */
    @Test
    public void printoutsAreListedBySiteAndARowOpensTheViewer() throws Exception {
        // a site's folder is named as its newest printout spells it
        assertEquals(List.of("PUMP3", "Tank1"), texts(R.id.folder_title));
        // The tree starts collapsed. Expanding PUMP3 gives the rows PUMP3, FT-102, FT-101 and
        // Tank1, so there are 4 rows.
        rows().get(0).performClick();
        await("the site's printouts", () -> rows().size() == 4);
        assertEquals(List.of("FT-102", "FT-101"), texts(R.id.file_name));
        assertEquals(List.of("2024/03/02 10:00:00 (As Left)", "2024/03/01 09:15:00 (As Found)"), texts(R.id.file_date));
        assertEquals(List.of("after service", ""), texts(R.id.file_comment)); // FT-101 has none

        // Row 2 is the older PUMP3 printout, because files are listed newest first under their
        // folder.
        rows().get(2).performClick(); // FT-101
        Dialog[] viewer = {null};
        await("the printout viewer", () -> (viewer[0] = ShadowDialog.getLatestDialog()) != null && viewer[0].isShowing());
        // The viewer shows the site as this file spells it, not as the folder name does.
        assertEquals("Pump3", text(viewer[0], R.id.printout_site));
        assertEquals("FT-101", text(viewer[0], R.id.printout_tag));
        assertEquals("", text(viewer[0], R.id.printout_comment));
        assertEquals("2024/03/01 09:15:00", text(viewer[0], R.id.printout_date));
        RadioButton asFound = viewer[0].findViewById(R.id.printout_as_found);
        assertTrue(asFound.isChecked());
        assertFalse("read-only", asFound.isEnabled());
        assertEquals("FLOW 12.5", text(viewer[0], R.id.printout_text).trim());
        ((AlertDialog) viewer[0]).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the viewer to close", () -> !viewer[0].isShowing());
    }

    /** Delete asks first; No keeps the file, Yes removes it and its row. */
    @Test
    public void deleteAsksAndRemovesTheFile() throws Exception {
        // With only two collapsed folders, row 1 is Tank1. Expanding it gives PUMP3, Tank1 and
        // LT-7, so row 2 is the printout.
        rows().get(1).performClick(); // Tank1
        await("the site's printouts", () -> rows().size() == 3);
        rows().get(2).findViewById(R.id.file_trash).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this file?\n\nFile Name: " + tank.getName(),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("the question to close", () -> !ask.isShowing());
        assertTrue(tank.exists());

        rows().get(2).findViewById(R.id.file_trash).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the file to go", () -> !tank.exists());
        await("the success message", () -> ShadowToast.showedToast("File Deleted Successfully.\nFile Name: " + tank.getName()));
        // Deleting the only printout of a site also removes its folder, which leaves the single
        // collapsed PUMP3 row.
        await("the list without Tank1", () -> texts(R.id.folder_title).equals(List.of("PUMP3")) && rows().size() == 1);
    }

    /** The search box keeps the sites and printouts whose site or tag holds the text, expanded. */
    @Test
    public void searchFiltersTheTree() throws Exception {
        // The lower-case query still finds FT-102, so matching ignores case. Only the matching
        // site and printout remain, shown expanded.
        search("ft-102");
        await("the filtered tree", () -> rows().size() == 2);
        assertEquals(List.of("PUMP3"), texts(R.id.folder_title));
        assertEquals(List.of("FT-102"), texts(R.id.file_name));

        search("tank");
        await("the filtered tree", () -> texts(R.id.folder_title).equals(List.of("Tank1")));
        assertEquals(List.of("LT-7"), texts(R.id.file_name));

        // An empty query brings back every site.
        search("");
        await("the whole tree", () -> texts(R.id.folder_title).equals(List.of("PUMP3", "Tank1")));
    }

    /**
     * Share sends the row's file through the FileProvider; the menu's zip makes one zip of the
     * printouts folder and offers it the same way. (One test: FileProvider caches its roots, the first
     * test's folder, in a static.)
     */
    @Test
    public void shareAndZipOfferTheFilesThroughTheFileProvider() throws Exception {
        rows().get(1).performClick();
        await("the site's printouts", () -> rows().size() == 3);
        rows().get(2).findViewById(R.id.file_share).performClick();
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(provided("PA Utility/Printouts/" + tank.getName()), send.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(main).clickMenuItem(R.id.menuzipfiles);
        send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        // The zip is written beside the Printouts folder, in PA Utility, with a timestamped name.
        File[] zips = dir.getParentFile().listFiles((d, n) -> n.matches("Printouts_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.zip"));
        assertEquals(1, zips.length);
        assertEquals(provided("PA Utility/" + zips[0].getName()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        try (ZipFile zip = new ZipFile(zips[0])) {
            for (File f : new File[] {pumpOld, pumpNew, tank}) {
                // Entries keep the folder name as a prefix, so each printout is stored under
                // Printouts/.
                ZipEntry e = zip.getEntry("Printouts/" + f.getName());
                assertNotNull(f.getName(), e);
                assertArrayEquals(Files.readAllBytes(f.toPath()), zip.getInputStream(e).readAllBytes());
            }
        }
    }

    /** A printout whose date can't be read sorts after the dated ones, and equal dates compare as equal. */
    @Test
    public void undatedPrintoutSortsLast() {
        // The second date has a non-digit in its day field, so it can't be parsed.
        TreeNode dated = node("2024/03/01 09:15:00"), undated = node("2024/03/0x 09:15:00");
        ResultComparator newestFirst = new ResultComparator(1);
        assertTrue(newestFirst.compare(undated, dated) > 0);
        assertTrue(newestFirst.compare(dated, undated) < 0);
        assertEquals(0, newestFirst.compare(dated, node("2024/03/01 09:15:00")));
    }

    // ---- helpers ----

    private TreeNode node(String date) {
        // Any existing file does for the record; only the date is set for each node.
        PrintoutRecord record = new PrintoutRecord(tank);
        record.date = date;
        return new TreeNode(record);
    }

    /** A printout file as SavePrintoutListener writes it. */
    private File save(String site, String tag, String comment, String date, String type, String body) throws Exception {
        // A date "yyyy/MM/dd HH:mm:ss" gives Site_[yyyy-MM-dd][HH-mm-ss].txt: the first 10
        // characters with slashes turned into dashes, and everything after the space with colons
        // turned into dashes.
        File f = new File(dir, site + "_[" + date.substring(0, 10).replace('/', '-') + "][" + date.substring(11).replace(':', '-') + "].txt");
        String text = "<printout_metadata_version>00.01</printout_metadata_version><printout_metadata>\r\n<sitename>" + site
                + "</sitename><equipment_tag>" + tag + "</equipment_tag><comment>" + comment + "</comment><date>" + date
                + "</date><type>" + type + "</type></printout_metadata>\r\n" + body + "\r\n";
        Files.write(f.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return f;
    }

    private View drawerItem(int position) throws InterruptedException {
        RecyclerView menu = main.mainFragment.recyclerView;
        await("the drawer menu", () -> {
            // The drawer's RecyclerView only creates its rows after a measure and layout pass, so
            // the layout is redone on every poll.
            layout(menu);
            return menu.getChildCount() > position;
        });
        return menu.getChildAt(position);
    }

    /** The rows the browser shows, laid out. */
    private List<View> rows() {
        List<View> out = new ArrayList<>();
        ViewGroup container = main.printoutsFragment.container;
        // Before the browser has built its tree the container is missing or empty, and the result
        // is an empty list.
        if (container == null || container.getChildCount() == 0) return out;
        // The tree is taken to be the container's last child.
        RecyclerView tree = (RecyclerView) container.getChildAt(container.getChildCount() - 1);
        // Laying out again first makes the rows reflect the latest expand, collapse or filter.
        layout(tree);
        for (int i = 0; i < tree.getChildCount(); i++) out.add(tree.getChildAt(i));
        return out;
    }

    private List<String> texts(int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows()) {
            TextView t = row.findViewById(id);
            // Rows that lack the view are skipped. Folder titles then come only from folder rows,
            // and file names only from file rows.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void layout(View v) {
        // Measured at an exact 1000 by 3000 px, which is tall enough to hold every row these tests
        // create.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 3000);
    }

    /** Types into the search box, as a user does once it has focus. */
    private void search(String query) {
        FloatingSearchView box = main.printoutsFragment.searchView;
        // The query only takes effect once the box has focus.
        box.setSearchFocused(true);
        EditText input = box.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        input.setText(query);
    }

    /** The intent offered in the chooser the app started last. */
    private Intent chosen() throws InterruptedException {
        Intent[] chooser = {null};
        await("the chooser", () -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The app starts a chooser, and the intent it wraps is returned here.
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The content URI the app's FileProvider gives for a file under the external files folder (res/xml/file_paths). */
    private static Uri provided(String path) {
        // Keeps "/" between path segments and encodes everything else, so "PA Utility" becomes
        // "PA%20Utility" under the external_files root.
        return new Uri.Builder().scheme("content").authority("com.lanrovan.pa.utility.provider")
                .appendPath("external_files").appendEncodedPath(Uri.encode(path, "/")).build();
    }
}
