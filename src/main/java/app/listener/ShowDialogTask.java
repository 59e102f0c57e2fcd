/*
 * Builds UI from a ListDialogFragment's items and touches views, so it must run on the UI thread.
 * Mode 0 fills the main screen's spinner with the item names, and any other mode shows the
 * language selection dialog with sticky section headers. The dialog shares the fragment's item and
 * offset lists with a new LanguageAdapter.
 */
package app.listener;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.view.ContextThemeWrapper;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.util.ArrayList;

import app.callbacks.FontHolder;
import app.device.MainFragment;
import app.receiver.LocationUpdateReceiver;

public final class ShowDialogTask implements Runnable {
    public final ListDialogFragment fragment;

    public final int mode;

    public ShowDialogTask(ListDialogFragment listDialogFragment, int mode) {
        this.mode = mode;
        this.fragment = listDialogFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ListDialogFragment listDialogFragment = this.fragment;
        switch (this.mode) {
            case 0:
                MainFragment mainFragment = MainActivity.getInstance().mainScreen;
                if (mainFragment != null) {
                    ArrayList arrayList = new ArrayList();
                    for (int i = 0; i < listDialogFragment.items.size(); i++) {
                        arrayList.add(((LanguageItem) listDialogFragment.items.get(i)).name);
                    }
                    // ModeArrayAdapter mode 0 hides each view its getView() returns.
                    mainFragment.itemSpinner.setAdapter(new ModeArrayAdapter(MainActivity.getInstance(), android.R.layout.simple_spinner_dropdown_item, arrayList, 0));
                    return;
                }
                return;
            default:
                ArrayList arrayList2 = listDialogFragment.items;
                // With no items, no dialog is created.
                if (arrayList2 == null || arrayList2.size() == 0) {
                    LocationUpdateReceiver appState = MainActivity.locationReceiver;
                    return;
                }
                // Given to the adapter as the listener that each row click runs after starting its
                // work.
                FontHolder fontHolder = new FontHolder(8, this);
                ContextThemeWrapper context = new ContextThemeWrapper(MainActivity.getInstance(), R.style.AppTheme_Dialog_RecyclerView);
                listDialogFragment.dialog = new Dialog(context);
                // 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView().
                listDialogFragment.dialog.requestWindowFeature(1);
                listDialogFragment.dialog.setContentView(R.layout.fragment_list);
                // Neither back nor a touch outside closes the dialog; only the close button does,
                // through ClickHandler mode 0 and the fragment's dialog field.
                listDialogFragment.dialog.setCancelable(false);
                listDialogFragment.dialog.setCanceledOnTouchOutside(false);
                OmegaRecyclerView recyclerView = (OmegaRecyclerView) listDialogFragment.dialog.findViewById(R.id.my_recycler_view);
                LanguageAdapter languageAdapter = new LanguageAdapter();
                languageAdapter.inflater = LayoutInflater.from(MainActivity.getInstance());
                // Sets the static list shared by every LanguageAdapter.
                LanguageAdapter.languages = listDialogFragment.items;
                languageAdapter.sectionOffsets = listDialogFragment.offsets;
                languageAdapter.listener = fontHolder;
                recyclerView.setAdapter(languageAdapter);
                Button button = (Button) listDialogFragment.dialog.findViewById(R.id.mButClose);
                button.setOnClickListener(new ClickHandler(0, this));
                listDialogFragment.dialog.show();
                // After show(), the window background is made fully transparent (color 0); a null
                // window skips this step.
                Window window = listDialogFragment.dialog.getWindow();
                if (window == null) {
                    return;
                }
                window.setBackgroundDrawable(new ColorDrawable(0));
                return;
        }
    }
}
