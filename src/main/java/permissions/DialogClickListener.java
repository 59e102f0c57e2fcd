package permissions;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A button of the permission dialog, by kind, for its activity.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;

    public DialogClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
