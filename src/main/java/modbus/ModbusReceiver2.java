package modbus;

import android.app.Dialog;

import com.lanrovan.pa.utility.featurelist.ShortcutListFragment;

import app.records.Action2;

/**
 * Called back by a list once an item was picked. Kind 2 (the shortcut list) closes the shortcut
 * dialog.
 */
public final class ModbusReceiver2 implements Action2 {
    public final int kind;

    public ModbusReceiver2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            Dialog dialog = ShortcutListFragment.shortcutDialog;
            dialog.dismiss();
        }
    }
}
