package alert;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The title, buttons and context of a dialog being built.
 */
public class DialogParams {
    public Context context;
    public CharSequence title;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
}
