/*
 * Drives the app's navigation on a started MainActivity: drawer screens with their toolbar titles
 * and menus, Back with its exit prompt, the help dialog's feedback mail, and the toolbar help
 * menu. Before each test DeviceBench starts the activity and the test waits until the main screen
 * and its drawer adapter are ready. The helpers find a laid-out drawer row and compare toolbar
 * menu ids in order. They also wait for an alert dialog with a given message, pull the popup
 * menu's list out of the window manager, and wait past the Back debounce.
 */
package com.lanrovan.pa.utility;

import static app.device.DeviceBench.await;
import static app.device.DeviceBench.dialogShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.calibration.ConfigScanFragment;
import app.device.BluetoothHelper;
import app.device.DeviceBench;
import app.device.MainFragment;
import app.device.PrintoutsFragment;
import app.device.TerminalFragment;
import app.device.update.BootloaderFragment;
import com.lanrovan.pa.utility.authentication.PasswordRecovery_GetCode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The drawer's five screens with their option menus, Back, and the help and
 * feedback actions of the app shell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NavigationTest {

    /**
     * A fresh activity for each test, set by startMain.
     */
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        main = DeviceBench.startMain(false);
        // The adapter check matters because drawerRow reads rows from this fragment's list, and no
        // rows exist before the adapter is set.
        await("the main screen", () -> MainActivity.currentScreenClass == MainFragment.class && main.mainFragment.adapter != null);
    }

    /** The toolbar's toggle opens the drawer; each drawer row opens its screen, titles the toolbar and shows that screen's menu. */
    @Test
    public void drawerOpensEachScreenWithItsMenu() throws Exception {
        // Each row lists the drawer position, the fragment expected in the container, the toolbar
        // title, and the menu item ids in order. Position 2 comes last so the loop ends back on
        // the main screen.
        Object[][] rows = {
                {0, TerminalFragment.class, "RTU Emulator", new int[0]},
                {1, PrintoutsFragment.class, "RTU Printout Viewer", new int[]{R.id.menuzipfiles}},
                {3, BootloaderFragment.class, "Application Programmer", new int[]{R.id.menuupdateappfromgoogleplaystore}},
                {4, ConfigScanFragment.class, "Configuration Data", new int[]{R.id.readJSONfiles, R.id.menuseekartworks}},
                {2, MainFragment.class, "RTU MKII Emulator", new int[0]},
        };
        for (Object[] row : rows) {
            // the toolbar's navigation button toggles the drawer (ButtonClickHandler 4)
            ArrayList<View> toggle = new ArrayList<>();
            // The toolbar's navigation button is found by its content description, the text it is
            // matched on.
            main.toolbar.findViewsWithText(toggle, main.toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            toggle.get(0).performClick();
            await("the drawer", () -> MainActivity.flowingDrawer.getDrawerState() == 8);
            // Tapping the row is only reliable once the drawer wait above has passed.
            drawerRow((Integer) row[0]).performClick();
            Class<?> screen = (Class<?>) row[1];
            // Both the screen class the activity records and the fragment actually in
            // R.id.container must match, so a stale marker or a pending transaction fails the
            // wait.
            await(screen.getSimpleName(), () -> MainActivity.currentScreenClass == screen
                    && screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container)));
            assertFalse("the drawer closes", MainActivity.flowingDrawer.isMenuVisible());
            assertEquals(row[2], main.toolbar.getTitle().toString());
            int[] items = (int[]) row[3];
            // List equality checks order as well as ids; an empty array expects a toolbar with no
            // menu items.
            await(screen.getSimpleName() + "'s menu", () -> menuIds(main.toolbar).equals(ids(items)));
            if (screen == ConfigScanFragment.class) {
                // no configuration data maps here: the screen says so (from a worker thread, not the UI thread)
                await("the no-maps notice", () -> dialogShows("No Configuration Data Map files where found. Please contact Acme Controls."));
            }
        }
    }

    /** Back from a drawer screen returns to the main screen; there it asks before leaving. */
    @Test
    public void backReturnsThenAsksBeforeLeaving() throws Exception {
        MainActivity.flowingDrawer.openMenu(false);
        // Position 3 is BootloaderFragment, as in the table of the first test.
        drawerRow(3).performClick();
        await("the programmer", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BootloaderFragment);
        // Each Back press is preceded by pastDebounce, since a press within a second of the last
        // is ignored and the test would wait for nothing.
        pastDebounce();

        // Back from a drawer screen goes to the main screen rather than leaving.
        main.onBackPressed();
        await("the main screen again", () -> MainActivity.currentScreenClass == MainFragment.class
                && main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertEquals("RTU MKII Emulator", main.toolbar.getTitle().toString());

        pastDebounce();
        main.onBackPressed();
        AlertDialog ask = awaitDialog("Are you sure you want to exit the application?");
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Cancel
        DeviceBench.idle();
        // Cancel only dismisses the prompt; the activity keeps running.
        assertFalse(main.isFinishing());

        pastDebounce();
        main.onBackPressed();
        ask = awaitDialog("Are you sure you want to exit the application?");
        assertEquals("Exit", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button, labelled Exit, finishes the activity.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the app to close", () -> main.isFinishing());
    }

    /** The drawer's help button opens the help dialog, whose OK mails feedback to support. */
    @Test
    public void helpDialogSendsFeedbackByEmail() throws Exception {
        MainActivity.flowingDrawer.openMenu(false);
        // The drawer's help button is the view with id stop_recording in the main fragment.
        main.mainFragment.getView().findViewById(R.id.stop_recording).performClick();
        await("the help dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // The mail intent arrives wrapped in a chooser; the recipient is the part of the mailto
        // data before '?', and the subject and body sit in the query after it.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@mailbox.example", mail.getData().getSchemeSpecificPart().split("\\?")[0]);
        String query = mail.getData().getSchemeSpecificPart();
        assertTrue(query, query.contains("subject=Process Automation Utility Feedback"));
        assertTrue(query, query.contains("body=Enter Feedback here"));
    }

    /** The toolbar's help icon lists the user's name and opens Change Password. */
    @Test
    public void helpMenuShowsUserAndOpensChangePassword() throws Exception {
        // The name is stored before the menu opens, so the first popup item shows it.
        BluetoothHelper.setPref("users_fullname", "Thandi Field");
        main.findViewById(R.id.helpMenu).performClick();
        DeviceBench.idle();
        ListView list = popupList();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()));
        }
        assertEquals("Thandi Field", titles.get(0));
        // The item is looked up by its string resource, so the test follows the app's wording.
        int change = titles.indexOf(main.getString(R.string.change_password));
        // performItemClick needs a row view, so the adapter builds one for the found position.
        list.performItemClick(list.getAdapter().getView(change, null, list), change, change);
        DeviceBench.idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordRecovery_GetCode.class.getName(), started.getComponent().getClassName());
    }

    // ---- helpers ----

    private View drawerRow(int position) throws InterruptedException {
        // Laying the list out first creates the view holders; findViewHolderForAdapterPosition
        // returns null for a row not laid out, which the assert reports by position.
        RecyclerView list = main.mainFragment.recyclerView;
        DeviceBench.layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("drawer row " + position, holder);
        return holder.itemView;
    }

    /**
     * Item ids in the toolbar menu's own order.
     */
    private static List<Integer> menuIds(Toolbar toolbar) {
        List<Integer> out = new ArrayList<>();
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) out.add(menu.getItem(i).getItemId());
        return out;
    }

    private static List<Integer> ids(int[] items) {
        List<Integer> out = new ArrayList<>();
        for (int id : items) out.add(id);
        return out;
    }

    /**
     * Polls until the latest dialog is a showing AlertDialog whose message text equals message
     * exactly, then returns that dialog.
     */
    private static AlertDialog awaitDialog(String message) throws InterruptedException {
        await("the dialog \"" + message + "\"", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The list of the popup window on top (a PopupMenu's items). */
    @SuppressWarnings("unchecked")
    private static ListView popupList() throws Exception {
        // Root views are read from WindowManagerGlobal's private mViews list by reflection,
        // because a popup window is not part of the activity's view tree.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(instance);
        // The list is walked from the end because newer windows are added last, so the popup above
        // the activity is found first.
        for (int i = roots.size() - 1; i >= 0; i--) {
            ListView list = findList(roots.get(i));
            if (list != null) return list;
        }
        // fail throws; the return only satisfies the compiler.
        fail("no popup list");
        return null;
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Back is ignored within a second of the previous one. */
    private static void pastDebounce() throws InterruptedException {
        // The main looper's clock is advanced and real time passes as well, so the one-second
        // window is over on either clock; 1100 ms leaves 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Thread.sleep(1100);
    }
}
