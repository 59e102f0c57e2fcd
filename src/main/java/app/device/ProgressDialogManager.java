/*
 * Builds, shows and updates one non-cancelable progress dialog with a percentage bar, title, time
 * text and warning banner. show inflates the layout, creates the dialog and caches the four views.
 * updateProgress and updateMessage re-show a hidden dialog, then post runnables to the main looper
 * that write into those cached views. dismiss hands the dialog to a DeviceTask run on the UI
 * thread. All four public methods synchronize on the instance.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.util.Objects;

import app.calibration.ConfigScanFragment;
import files.FileDialogClickListener;

public final class ProgressDialogManager {
    public NumberProgressBar progressBar;
    public AlertDialog.Builder builder;
    public Context context;
    public TextView warningText;
    public TextView titleText;
    public TextView timeText;
    public AlertDialog dialog;


    public ProgressDialogManager(Context context) {
        this.context = context;
    }

    /**
     * Touches views and shows the dialog directly, so it runs on the main thread. A null activity
     * keeps the previous context; progressHelper.isReady() decides the warning banner, the Stop
     * button and the window background.
     */
    public final synchronized void show(MainActivity activity, boolean showText) {
        if(activity != null) {
            this.context = activity;
        }
        if(this.builder!=null){
            this.builder = null;
        }
        this.builder = new AlertDialog.Builder(this.context);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(inflater);
        @SuppressLint("InflateParams") View customLayout = inflater.inflate(R.layout.progressbardialog, null, false);
        LinearLayout linearLayout = customLayout.findViewById(R.id.progress_dialog_title_bar);

        this.builder.setView(customLayout);
        // Stop Programming is offered while ConfigScanFragment is the current screen or
        // progressHelper is not ready; otherwise the dialog has no button at all.
        if(MainActivity.currentScreenClass==ConfigScanFragment.class || !MainActivity.getInstance().bootloaderFragment.progressHelper.isReady()) {
            builder.setNegativeButton("Stop Programming", new FileDialogClickListener(2, this));
        }
        // Back presses and outside touches do not close the dialog.
        builder.setCancelable(false);
        if(this.dialog!=null){
            this.dialog=null;
        }
        this.dialog = builder.create();
        this.dialog.show();
        Resources.Theme theme = MainActivity.getInstance().getApplication().getTheme();
        final TypedValue backgroundColor = new TypedValue();
        int backgroundColorId = android.R.attr.colorBackground;
        theme.resolveAttribute(backgroundColorId, backgroundColor, true);

        final TypedValue textColor = new TypedValue();
        int textColorId = android.R.attr.textColorPrimary;
        theme.resolveAttribute(textColorId, textColor, true);

        // Looked up after show(), once the dialog has installed the custom layout; until then
        // these fields stay null and the update methods post nothing.
        this.warningText = this.dialog.findViewById(R.id.progress_dialog_warning);
        this.titleText = this.dialog.findViewById(R.id.progress_dialog_title);
        this.progressBar = this.dialog.findViewById(R.id.progress_dialog_progressbar);
        this.timeText = this.dialog.findViewById(R.id.progress_dialog_time);
        // showText only toggles the percentage label drawn on the bar.
        if(showText) {
            this.progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
        }
        else {
            this.progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);

        }
        // When not ready, the banner is emptied and made INVISIBLE, which keeps its space. When
        // ready, it shows a fixed warning that blinks between 20% and full opacity over 600 ms,
        // and the banner, title, time and bar share the 0xFF3333 background.
        if(!MainActivity.getInstance().bootloaderFragment.progressHelper.isReady()) {
            String warningStr = "";
            this.warningText.setText(warningStr);
            this.warningText.setVisibility(TextView.INVISIBLE);
        }
        else {
            int backgroundWarningColor = Color.rgb(0xFF,0x33,0x33);
            String warningStr = "BOOTLOADER UPDATE IN PROGRESS.\nDO NOT INTERRUPT THIS PROGRAMMING.\n" +
                    "ANY INTERRUPTION MAY CAUSE THE DEVICE TO STOP WORKING.";
            this.warningText.setVisibility(TextView.VISIBLE);
            this.warningText.setText(warningStr);
            this.warningText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            Animation anim = new AlphaAnimation(0.2F, 1.0F);
            anim.setDuration((long) 600);
            anim.setStartOffset((long) 5);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            this.warningText.startAnimation(anim);
            this.warningText.setBackgroundColor(backgroundWarningColor);
            this.warningText.setTextColor(Color.WHITE);
            this.titleText.setBackgroundColor(backgroundWarningColor);
            this.titleText.setTextColor(Color.WHITE);
            this.timeText.setBackgroundColor(backgroundWarningColor);
            this.timeText.setTextColor(Color.WHITE);
            this.progressBar.setBackgroundColor(backgroundWarningColor);
        }


        // Resets the title, the bar (0 of 100) and the time text on every call, so a reused
        // manager starts from zero.
        this.titleText.setText("");
        this.progressBar.setMax(100);
        this.progressBar.setProgress(0);
        this.timeText.setText("00:00");
        // The window background follows the same isReady check as the banner.
        if(this.dialog.getWindow()!=null) {
            if(MainActivity.getInstance().bootloaderFragment.progressHelper.isReady()) {
                this.dialog.getWindow().setBackgroundDrawableResource(R.drawable.bluetooth_home_background_update_opaque);
            }
            else {
                this.dialog.getWindow().setBackgroundDrawableResource(R.drawable.bluetooth_home_background_white_opaque);
            }
        }
    }

    public final synchronized void dismiss() {
        // Dismissal runs on the UI thread through DeviceTask; this method itself does not touch
        // the dialog.
        MainActivity.getInstance().runOnUiThread(new DeviceTask(19, this));
    }

    /**
     * Re-shows a hidden (not a dismissed) dialog and posts the update, both on the main thread.
     * statusString goes into the time text view. The bar is not touched until show has run.
     */
    public final synchronized void updateProgress(String statusString, int currentValue, int maximumValue) {
        if (dialog != null) {
            // A dialog that is already showing, or whose window is no longer attached, is left
            // alone.
            if (!dialog.isShowing() && dialog.getWindow().getDecorView().isAttachedToWindow()) {
                new Handler(Looper.getMainLooper()).post(dialog::show);
            }
        }
        if(this.progressBar!=null) {
            // Passes maximumValue before currentValue to match ProgressRunnable's constructor; the
            // status string lands in timeText.
            new Handler(Looper.getMainLooper()).post(new ProgressRunnable(this.progressBar, maximumValue, currentValue, this.timeText, statusString));
        }
    }

    /**
     * Uses the same re-show rule as updateProgress. The message goes to titleText, and forceSet
     * decides whether SetProgressRunnable also fills the bar to 100.
     */
    public final synchronized void updateMessage(String statusString, boolean forceSet) {
        if (dialog != null) {
            if (!dialog.isShowing() && dialog.getWindow().getDecorView().isAttachedToWindow()) {
                new Handler(Looper.getMainLooper()).post(dialog::show);
            }

        }
        if(this.progressBar!=null) {
            new Handler(Looper.getMainLooper()).post(new SetProgressRunnable(forceSet, this.progressBar, this.titleText, statusString));
        }
    }
}
