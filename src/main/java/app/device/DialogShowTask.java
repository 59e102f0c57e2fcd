/*
 * Builds and shows the custom alert dialog for DialogManager on the main thread. run dismisses the
 * manager's previous dialog and clears the shared success flag. It then inflates the body and an
 * optional blinking title view picked by variant, wires the buttons to DialogButtonListener
 * instances that receive this task, and fills or hides the two list panels. Finally it shows and
 * sizes the window. The latch and callback are kept as fields; run itself never counts the latch
 * down.
 */
package app.device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.device.update.ProgrammingController;
import app.dialog.TextBuffer;
import androidx.appcompat.app.AlertDialog;
import app.display.DialogParams;

import com.lanrovan.pa.utility.MainActivity;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class DialogShowTask implements Runnable {
    public final Context context;
    public final DeviceListAdapter2 adapter1, adapter2;
    public final ProgrammingController callback;
    public final CountDownLatch latch;
    public final DialogManager dialogManager;
    public final boolean hideLists;
    public final boolean singleButton;
    /**
     * Receives the bottomType/errorText argument of showInternal; when it is null, the message
     * line falls back to a fixed question.
     */
    public final String message;
    public final String title;
    public final String subtitle;
    /**
     * Values 0, 1 and 2 each pick a title layout; any other value leaves the dialog without a
     * custom title or blink.
     */
    public final int variant;

    public DialogShowTask(DialogManager dialogManager, Context context, int variant, String message, boolean singleButton, CountDownLatch latch, ProgrammingController callback, String title, String subtitle, boolean hideLists, DeviceListAdapter2 adapter1, DeviceListAdapter2 adapter2) {
        this.dialogManager = dialogManager;
        this.context = context;
        this.variant = variant;
        this.message = message;
        this.singleButton = singleButton;
        this.latch = latch;
        this.callback = callback;
        this.title = title;
        this.subtitle = subtitle;
        this.hideLists = hideLists;
        this.adapter1 = adapter1;
        this.adapter2 = adapter2;
    }

    @Override
    public final void run() {
        // Dismissing first means a manager never has two of its dialogs on screen at once.
        this.dialogManager.dismiss();
        Resources.Theme theme = this.context.getTheme();
        theme.resolveAttribute(16842801, new TypedValue(), true);
        TypedValue primary = new TypedValue();
        // Only this second attribute's value is kept, as txtPrimary, for the status colouring at
        // the end.
        theme.resolveAttribute(16842806, primary, true);
        int txtPrimary = primary.data;
        // Cleared before any listener is attached, so a dialog that is never answered leaves
        // success false.
        DialogManager.success = false;
        DialogManager dialogManager = this.dialogManager;
        // Stored back so buildAdapter and later calls on the manager use this dialog's context.
        dialogManager.context = this.context;
        TextBuffer builder = new TextBuffer(this.context, 2132082703);
        LayoutInflater inflater = (LayoutInflater) dialogManager.context.getSystemService("layout_inflater");
        Objects.requireNonNull(inflater);
        View mainView = inflater.inflate(2131558434, null, false);
        View customView = null;
        switch (this.variant) {
            case 0:
                customView = inflater.inflate(2131558641, null, false);
                break;
            case 1:
                customView = inflater.inflate(2131558492, null, false);
                break;
            case 2:
                customView = inflater.inflate(2131558503, null, false);
                break;
        }
        // Fades from 20% to full opacity over 1000 ms after a 20 ms offset, then reverses (repeat
        // mode 2) forever (count -1), so the title view pulses.
        Animation blinkAnimation = new AlphaAnimation(0.2f, 1.0f);
        blinkAnimation.setDuration(1000);
        blinkAnimation.setStartOffset(20);
        blinkAnimation.setRepeatMode(2);
        blinkAnimation.setRepeatCount(-1);
        if (customView != null) {
            customView.startAnimation(blinkAnimation);
        }
        DialogParams params = (DialogParams) builder.data;
        if (customView != null) {
            params.customTitleView = customView;
        }
        params.customView = mainView;
        // Not cancelable, so back presses and outside taps don't close it; it ends through its
        // buttons or DialogManager.dismiss.
        params.cancelable = false;
        LinearLayout buttonRow = mainView.findViewById(2131362875);
        dialogManager.buttonPanel = buttonRow;
        if (buttonRow != null) {
            buttonRow.setVisibility(0);
        }
        LinearLayout rowSelector = mainView.findViewById(2131362879);
        dialogManager.positiveButton = mainView.findViewById(2131362880);
        dialogManager.negativeButton = mainView.findViewById(2131362881);
        dialogManager.neutralButton = mainView.findViewById(2131362876);
        dialogManager.cancelButton = mainView.findViewById(2131362877);
        dialogManager.positiveButton.setTextColor(Color.WHITE);
        dialogManager.negativeButton.setTextColor(Color.WHITE);
        dialogManager.neutralButton.setTextColor(Color.WHITE);
        dialogManager.cancelButton.setTextColor(Color.WHITE);
        dialogManager.messageView = mainView.findViewById(2131362878);
        String messageText = this.message;
        if (messageText != null) {
            dialogManager.messageView.setText(messageText);
        } else {
            dialogManager.messageView.setText("ARE YOU SURE?");
        }
        // In the single-button layout only the cancel button is used, with a fixed label and
        // listener mode 0. Otherwise the neutral button carries negativeText (mode 1) and the
        // cancel button carries positiveText (mode 2).
        if (this.singleButton) {
            dialogManager.cancelButton.setText(2132017153);
            Button closeButton = dialogManager.cancelButton;
            Objects.requireNonNull(closeButton);
            closeButton.setOnClickListener(new DialogButtonListener(this, 0));
            dialogManager.neutralButton.setVisibility(8);
        } else {
            dialogManager.neutralButton.setVisibility(0);
            dialogManager.neutralButton.setText(dialogManager.negativeText);
            dialogManager.neutralButton.setOnClickListener(new DialogButtonListener(this, 1));
            dialogManager.cancelButton.setText(dialogManager.positiveText);
            dialogManager.cancelButton.setOnClickListener(new DialogButtonListener(this, 2));
        }
        // The positive and negative buttons get listeners 3 and 4 in both layouts.
        dialogManager.positiveButton.setOnClickListener(new DialogButtonListener(this, 3));
        dialogManager.negativeButton.setOnClickListener(new DialogButtonListener(this, 4));
        TextView prompt = mainView.findViewById(2131362888);
        Objects.requireNonNull(prompt);
        prompt.setText(this.title);
        prompt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        dialogManager.icon = mainView.findViewById(2131362884);
        Objects.requireNonNull(dialogManager.icon);
        // The icon and card start hidden in every layout; the manager keeps references to both.
        dialogManager.icon.setVisibility(8);
        dialogManager.cardView = mainView.findViewById(2131362882);
        Objects.requireNonNull(dialogManager.cardView);
        dialogManager.cardView.setVisibility(8);

        LinearLayout leftPanel = mainView.findViewById(2131362890);
        TextView header1 = mainView.findViewById(2131362883);
        TextView header2 = mainView.findViewById(2131362887);
        LinearLayout rightPanel = mainView.findViewById(2131362886);
        ListView listView1 = mainView.findViewById(2131362885);
        ListView listView2 = mainView.findViewById(2131362891);
        TextView subtitleView = mainView.findViewById(2131362889);
        Objects.requireNonNull(subtitleView);
        subtitleView.setText(this.subtitle);
        subtitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // hideLists hides both panels and both lists, while the headers stay as inflated.
        // Otherwise each list is shown only when its adapter is non-null, and its header follows
        // the same visibility.
        if (this.hideLists) {
            Objects.requireNonNull(leftPanel);
            leftPanel.setVisibility(View.GONE);
            Objects.requireNonNull(rightPanel);
            rightPanel.setVisibility(View.GONE);
            Objects.requireNonNull(listView1);
            listView1.setVisibility(View.GONE);
            Objects.requireNonNull(listView2);
            listView2.setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(leftPanel);
            leftPanel.setVisibility(View.VISIBLE);
            Objects.requireNonNull(rightPanel);
            rightPanel.setVisibility(View.VISIBLE);
            if (this.adapter1 != null) {
                header1.setVisibility(View.VISIBLE);
                Objects.requireNonNull(listView1);
                listView1.setVisibility(View.VISIBLE);
                listView1.setAdapter(this.adapter1);
                // When adapter1 exposes a title view, its title and subtitle are turned red.
                TextView titleView = this.adapter1.titleView;
                if (titleView != null) {
                    titleView.setTextColor(Color.RED);
                    this.adapter1.subtitleView.setTextColor(Color.RED);
                }
            } else {
                header1.setVisibility(View.GONE);
                Objects.requireNonNull(listView1);
                listView1.setVisibility(View.GONE);
            }
            if (this.adapter2 != null) {
                header2.setVisibility(View.VISIBLE);
                Objects.requireNonNull(listView2);
                listView2.setVisibility(View.VISIBLE);
                listView2.setAdapter(this.adapter2);
            } else {
                header2.setVisibility(View.GONE);
                Objects.requireNonNull(listView2);
                listView2.setVisibility(View.GONE);
            }
        }
        AlertDialog alertDialog = builder.createDialog();
        dialogManager.dialog = alertDialog;
        alertDialog.show();
        Window window = dialogManager.dialog.getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        if (window != null) {
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The width is 80% of the screen plus 4 px and the height wraps content, centred
            // (gravity 17) with elevation 15. For example, a 1080 px wide screen gives 864 + 4 =
            // 868 px.
            int width = (int) (metrics.widthPixels * 0.8);
            window.setLayout(width + 4, -2);
            window.setGravity(17);
            window.setElevation(15.0f);
        }
        if (window != null) {
            window.setBackgroundDrawableResource(2131230848);
        }
        // Only the bare notice form gets status colours: no adapters, lists hidden, single button
        // and no message, which is what showSimple always produces. While the status monitor's
        // alarm is active, the body, title, subtitle and title view turn red. Otherwise they take
        // the txtPrimary theme colour, with white text either way.
        if (this.adapter1 == null && this.adapter2 == null && this.hideLists && this.singleButton && messageText == null) {
            if (MainActivity.getInstance().statusMonitor.alarm != null && MainActivity.getInstance().statusMonitor.alarm.isActive()) {
                int alertColor = Color.rgb(255, 51, 51);
                mainView.setBackgroundColor(alertColor);
                prompt.setBackgroundColor(alertColor);
                prompt.setTextColor(Color.WHITE);
                subtitleView.setBackgroundColor(alertColor);
                subtitleView.setTextColor(Color.WHITE);
                customView.setBackgroundColor(alertColor);
            } else {
                prompt.setBackgroundColor(txtPrimary);
                prompt.setTextColor(Color.WHITE);
                subtitleView.setBackgroundColor(txtPrimary);
                subtitleView.setTextColor(Color.WHITE);
                customView.setBackgroundColor(txtPrimary);
            }
        }
    }
}
