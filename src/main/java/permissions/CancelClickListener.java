package permissions;

import android.content.DialogInterface;

/**
 * The cancel button of the permission dialog.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
