package app.listener;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.BleConfig;
import app.device.BootloaderProgrammer;
import app.device.DeviceMetadataTest;
import com.lanrovan.pa.utility.BluetoothCommunicationService;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.HostKeyStore;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.featurelist.ShortcutListFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import padevice.BgxModule;

/**
 * Test helper for issue 21 jobs 2 and 3: starts MainActivity, connects it over BLE to the device
 * stand-in (pa.device=ble) through the scan dialog, and waits for the device's feature string.
 * One connection per test JVM: the app keeps its link state in statics.
 */
final class FeatureListSession {

    private FeatureListSession() {
    }

    static MainActivity connect() throws Exception {
        HostKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        System.setProperty("robolectric.bindRealServices", "true");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(BluetoothCommunicationService.class.getName())) {
                Robolectric.buildService(BluetoothCommunicationService.class, started).create().startCommand(0, 1);
            }
        }
        await("uiHandler", () -> MainActivity.uiHandler != null && main.mainScreen.actionButton != null);
        MainActivity.uiHandler.obtainMessage(123).sendToTarget();
        await("the scan dialog", () -> shadowOf(main).peekNextStartedActivity() != null);
        Robolectric.buildActivity(BluetoothDiscoverActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View[] row = {null};
        await("the stand-in in the scan list", () -> (row[0] = scanRow()) != null);
        row[0].findViewById(R.id.pair_button).performClick();
        // The refresh keys the app sends on connecting may fall into its baud change (command mode); once
        // the link is settled the user presses Esc (a keyboard's, mapped to the keypad), which the
        // device answers, with its features first.
        await("the link to settle", () -> BleConfig.connected && BootloaderProgrammer.getBaudRate() == 57600
                && BgxModule.get().busMode() == BgxModule.STREAM);
        Dialog[] information = {null}; // shown on connecting; the user closes it first
        await("the device information", () -> (information[0] = DeviceMetadataTest.deviceInformation()) != null);
        information[0].dismiss();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE));
        await("the device's features", () -> !ShortcutListFragment.shortcutItems.isEmpty());
        return main;
    }

    static RecyclerView openShortcuts(MainActivity main) throws InterruptedException {
        main.mainScreen.actionButton.performClick();
        await("the shortcut list", () -> ShortcutListFragment.shortcutDialog != null && ShortcutListFragment.shortcutDialog.isShowing());
        return ShortcutListFragment.shortcutDialog.findViewById(R.id.shortcut_list);
    }

    static Dialog awaitListDialog(int id) throws InterruptedException {
        await("a list dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    static List<String> buttonTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.addAll(texts(row));
        return out;
    }

    static Button button(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) return (Button) (row instanceof Button ? row : find(row, Button.class));
        }
        fail("no button " + text);
        return null;
    }

    /** The section headers, made and bound the way the sticky-header list asks its adapter for them. */
    static List<String> headers(RecyclerView list) {
        com.garmevex.libs.omegarecyclerview.sticky_header.StickyHeaderAdapter adapter =
                (com.garmevex.libs.omegarecyclerview.sticky_header.StickyHeaderAdapter) list.getAdapter();
        List<String> out = new ArrayList<>();
        long last = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (adapter.getHeaderId(i) == last) continue;
            last = adapter.getHeaderId(i);
            RecyclerView.ViewHolder header = adapter.onCreateHeaderViewHolder(list);
            adapter.onBindHeaderViewHolder(header, i);
            TextView title = header.itemView.findViewById(R.id.section_title);
            assertNotNull(((android.widget.ImageView) header.itemView.findViewById(R.id.section_icon)).getDrawable());
            out.add(title.getText().toString());
        }
        return out;
    }

    static boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && texts(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static View scanRow() {
        ViewGroup list = BluetoothDiscoverActivity.deviceList;
        if (list == null) return null;
        for (View row : rows((RecyclerView) list)) {
            TextView uuid = row.findViewById(R.id.uuid);
            if (uuid != null && BgxModule.get().address.equalsIgnoreCase(uuid.getText().toString())) return row;
        }
        return null;
    }

    /** Idles the main looper (its clock moving with real time) until done, for up to 20 s. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
