package clicks;

import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.lanrovan.pa.utility.MainActivity;

/**
 * Kind 6 is the "Install" action of the "New app is ready!" snackbar: it installs the downloaded
 * update, which restarts the app.
 */
public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default: {
                AppUpdateManager appUpdateManager = ((MainActivity) target).appUpdateManager;
                if (appUpdateManager != null) {
                    appUpdateManager.completeUpdate();
                }
                break;
            }
        }
    }
}
