package app.clicks;

import android.view.View;
import android.widget.CheckBox;

import com.lanrovan.pa.utility.MainActivity;

import app.state.DialogState;

/**
 * Kind 8: "Done" of the JSON import notice. Ticking the box stops the notice from showing again;
 * the file picker opens next.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final DialogState state;
    public final int kind;
    public final CheckBox checkBox;

    public ItemClickListener(DialogState state, int kind, CheckBox checkBox) {
        this.state = state;
        this.kind = kind;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        state.preferences.edit().putBoolean("showImportDialogueMessage", !checkBox.isChecked()).apply();
        state.dialog.dismiss();
        MainActivity.getInstance().requestJsonFile();
    }
}
