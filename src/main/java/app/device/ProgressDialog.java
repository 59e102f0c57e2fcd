package app.device;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lanrovan.pa.utility.MainActivity;

import java.util.concurrent.CountDownLatch;

/**
 * The app's one progress popup (cloud file sync, configuration data sync). The dialog and its bar
 * are static and shared: ActionRunnable3 kind 11 builds them on the UI thread, kind 12 shows a
 * message line, ProgressUpdateTask moves the bar and app.device.ActionRunnable(19) closes it.
 */
public final class ProgressDialog {
    public static Dialog dialog;
    public static NumberProgressBar progressBar;
    public static String title;
    public static int maxProgress;
    public static CountDownLatch latch;
    public Object titleView;
    public Object messageView;
    public Object content;

    public ProgressDialog(String title) {
        synchronized (ProgressDialog.class) {
            ProgressDialog.title = title;
        }
    }

    public final void show(Context context) {
        MainActivity.getInstance().runOnUiThread(new ActionRunnable3(this, 11, context));
    }

    public final void show(View anchor) {
        show(anchor.getContext());
    }

    /** Shows the popup with this title (OtaTaskRunnable: MainActivity.progressDialog). */
    public final void show(String title) {
        synchronized (ProgressDialog.class) {
            ProgressDialog.title = title;
        }
        show(MainActivity.getInstance());
    }

    /** Shows the popup with this title and closes it after millis. */
    public final void showFor(long millis, String title) {
        show(title);
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(19), millis);
    }

    public static void setProgress(int progress, int max) {
        synchronized (ProgressDialog.class) {
            maxProgress = max;
        }
        MainActivity.getInstance().runOnUiThread(new ProgressUpdateTask(max, progress));
    }

    public static void updateProgress(int done, int total) {
        setProgress(done, total);
    }

    public static void updateCount(int done, int total) {
        setProgress(done, total);
    }

    public static void setMax(int max) {
        setProgress(0, max);
    }

    public static void configure(int progress, int max) {
        setProgress(progress, max);
    }

    public static void clear() {
        setProgress(0, maxProgress);
    }

    public static void dismiss() {
        MainActivity.getInstance().runOnUiThread(new ActionRunnable(19));
    }

    public static void dismissDialog() {
        dismiss();
    }

    public static void dismissCurrent() {
        dismiss();
    }

    public static void hide() {
        dismiss();
    }
}
