/*
 * Holds the language items, their section offsets and the pending TaskHolder that sends a language
 * choice. The visible dialog is built by ShowDialogTask from these lists, and run() dismisses the
 * fragment when it is visible.
 */
package app.listener;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;

import app.device.MainFragment;
import app.records.Action2;
import app.scheduler.TaskHolder;

public class ListDialogFragment extends DialogFragment implements Action2 {

    public Dialog dialog;

    /**
     * Synchronized on the fragment, the same lock saveLanguage holds when it replaces task.
     */
    public final synchronized TaskHolder getTask() {
        return this.task;
    }

    public TaskHolder task = null;
    public ArrayList items = new ArrayList();
    public ArrayList offsets = new ArrayList();
    public ListDialogFragment() {
        this.items = new ArrayList();
        this.offsets = new ArrayList();
    }

    /**
     * Acts only while MainFragment is the current screen. With more than one item, the spinner is
     * refilled on the UI thread and postToastOnUi gets true; with none or one, it gets false.
     */
    public final void refreshTabState() {
        if ( MainActivity.currentScreenClass == MainFragment.class) {
            ArrayList arrayList = this.items;
            if (arrayList != null && arrayList.size() > 1) {
                MainActivity.getInstance().runOnUiThread(new ShowDialogTask(this,0));
                MainActivity.getInstance().mainScreen.postToastOnUi(true);
            } else {
                MainActivity.getInstance().mainScreen.postToastOnUi(false);
            }
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Returns null, so the fragment supplies no view of its own.
        super.onCreateView(inflater, viewGroup, bundle);
        return null;
    }

    @Override // app.records.Action2
    public final void run() {
        if (isVisible())
            dismiss();
    }
}
