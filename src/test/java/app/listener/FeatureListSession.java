package app.listener;

import static app.device.DeviceBench.await;
import static app.device.DeviceBench.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.BleConfig;
import app.device.BootloaderProgrammer;
import app.device.DeviceBench;
import app.device.DeviceMetadataTest;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.featurelist.ShortcutListFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import padevice.BgxModule;

/**
 * Test helper for the language picker and shortcut list tests: starts MainActivity, connects it over BLE to the device
 * stand-in (pa.device=ble) through the scan dialog, and waits for the device's feature string.
 * One connection per test JVM: the app keeps its link state in statics.
 */
final class FeatureListSession {

    private FeatureListSession() {
    }

    static MainActivity connect() throws Exception {
        MainActivity main = DeviceBench.startMain();
        await("the action button", () -> main.mainScreen.actionButton != null);
        // The refresh keys the app sends on connecting may fall into its baud change (command mode); once
        // the link is settled the user presses Esc (a keyboard's, mapped to the keypad), which the
        // device answers, with its features first.
        DeviceBench.connect(main, () -> BleConfig.connected && BootloaderProgrammer.getBaudRate() == 57600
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
}
