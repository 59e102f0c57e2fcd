package app.display;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

/**
 * What a dialog built by TextBuffer shows: the callers fill these fields, then
 * TextBuffer.createDialog() hands them to an AlertDialog.Builder. Unset fields are left out.
 */
public final class DialogParams {
    public final Context context;
    public View customTitleView;
    public CharSequence title;
    public Drawable icon;
    public int iconId = 0;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    // A list of choices, or an adapter, with the listener told which row was clicked.
    public CharSequence[] items;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener listener;
    public boolean isSingleChoice = false;
    public int checkedItem = -1;
    public View customView;
    public boolean cancelable = true;
    public DialogInterface.OnKeyListener onKeyListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
