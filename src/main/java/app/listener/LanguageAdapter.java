/*
 * Lists languages in a dialog as buttons grouped under sticky section headers, and saves a chosen
 * language and queues it for the connected device. Rows and headers both read the static languages
 * list, which ShowDialogTask fills from a ListDialogFragment along with sectionOffsets, the start
 * position of each section. saveLanguage replaces the fragment's pending TaskHolder with a new one
 * whose action carries the chosen name and ID.
 */
package app.listener;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.garmevex.libs.omegarecyclerview.sticky_header.StickyHeaderAdapter;

import com.google.android.material.button.MaterialButton;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.util.List;

import app.device.BluetoothHelper;
import app.records.Action2;
import app.scheduler.TaskHolder;
import app.work.result.ResultRunnable;

public final class LanguageAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

    /**
     * Static, so it is shared by every adapter; it must be set before the adapter is attached, and
     * it is indexed both by row position and by header id.
     */
    public static List languages;

    public LayoutInflater inflater;

    /**
     * Start position of each section in languages; it must be ascending for getHeaderId() to
     * return the nearest section start.
     */
    public List sectionOffsets;
    /**
     * Run after each row click; ShowDialogTask sets it.
     */
    public Action2 listener;

    /**
     * Acts only when a BLE device address is set; without one, the choice is neither saved nor
     * sent.
     */
    public static void  saveLanguage(String languageName, String languageID) {
        if ( MainActivity.bleDeviceAddress != null) {

            // Drop the previously scheduled language task, if any
            if ( MainActivity.getInstance().listDialog.getTask() != null){
                // Teardown order: queued handler work is removed, the action is cleared, the task
                // is stopped, and then the field is emptied under the fragment's lock, the same
                // lock getTask() takes.
                TaskHolder listDialogTask = MainActivity.getInstance().listDialog.getTask();
                ((Handler) listDialogTask.handler).removeCallbacksAndMessages(null);
                listDialogTask.action = null;
                MainActivity.getInstance().listDialog.getTask().stop();
                ListDialogFragment listDialog = MainActivity.getInstance().listDialog;
                synchronized (listDialog) {
                    listDialog.task = null;
                }
            }
            ListDialogFragment listDialog = MainActivity.getInstance().listDialog;
            // The new task is published under that lock before its action is set, so the getTask()
            // calls below return it.
            TaskHolder newTask = new TaskHolder(9);
            synchronized (listDialog) {
                listDialog.task = newTask;
            }
            MainActivity.getInstance().listDialog.getTask().action = new ResultRunnable(languageID,3, languageName);
            // Both preferences are written before the runner is posted.
            BluetoothHelper.getInstance( MainActivity.getInstance()).setPref("selected_unipro_language", languageName);
            BluetoothHelper.getInstance( MainActivity.getInstance()).setPref("selected_unipro_language_ID",languageID);


            TaskHolder listDialogTask = MainActivity.getInstance().listDialog.getTask();
            // Posts the task's runner to the task's handler, so the action runs on that handler's
            // thread.
            if (listDialogTask.action != null) {
                ((Handler) listDialogTask.handler).post((Runnable) listDialogTask.runner);
            }
        }
    }

    @Override // StickyHeaderAdapter
    public final void onBindHeaderViewHolder(OmegaRecyclerView.ViewHolder viewHolder, int i) {
        // The title comes from the item at the section start, using the header id as an index into
        // languages. The icon is chosen from the item at i: Setup, Maintenance, or a third icon
        // for any other section. A missing drawable leaves the icon as it was.
        TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
        titleViewHolder.title.setText(((LanguageItem) languages.get((int) getHeaderId(i))).section);
        Drawable drawable;
        if ( ((LanguageItem) languages.get(i)).section.contains("Setup")) {
            drawable = ContextCompat.getDrawable((titleViewHolder.itemView.getContext()), R.drawable.ic_baseline_room_settings_24);
        } else if ( ((LanguageItem) languages.get(i)).section.contains("Maintenance")) {
            drawable = ContextCompat.getDrawable((titleViewHolder.itemView.getContext()), R.drawable.ic_baseline_handyman_24);
        } else {
            drawable = ContextCompat.getDrawable((titleViewHolder.itemView.getContext()), R.drawable.ic_baseline_contact_emergency_24);
        }
        if (drawable != null) {
            titleViewHolder.icon.setImageDrawable(drawable);
        }
    }

    @Override // StickyHeaderAdapter
    public final OmegaRecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View inflate = this.inflater.inflate(R.layout.list_item_title, viewGroup, false);
        TitleViewHolder titleViewHolder = new TitleViewHolder(inflate);
        titleViewHolder.title = (TextView) inflate.findViewById(R.id.section_title);
        titleViewHolder.icon = (ImageView) inflate.findViewById(R.id.section_icon);
        return titleViewHolder;
    }

    /**
     * Returns the last offset not greater than i, or 0 if there is none. With offsets [0, 5, 12]
     * and i = 7, the loop keeps 0, then 5, skips 12, and returns 5, the start of the second
     * section.
     */
    @Override // StickyHeaderAdapter
    public final long getHeaderId(int i) {
        int i2 = 0;
        for (Integer num : (List<Integer>) this.sectionOffsets) {
            if (i >= num.intValue()) {
                i2 = num;
            }
        }
        return i2;
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        return languages.size();
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Each bind sets the name and a fresh listener holding this position, so a recycled holder
        // never keeps an earlier row's listener.
        ButtonViewHolder buttonViewHolder = (ButtonViewHolder) viewHolder;
        buttonViewHolder.button.setText(((LanguageItem) languages.get(i)).name);
        buttonViewHolder.button.setOnClickListener(new SearchClickListener(this, buttonViewHolder, i));
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(R.layout.list_item_button, viewGroup, false);
        ButtonViewHolder buttonViewHolder = new ButtonViewHolder(inflate);
        buttonViewHolder.button = (MaterialButton) inflate.findViewById(R.id.item_button);
        return buttonViewHolder;
    }
}
