/*
 * Shows modal prompts from a worker thread and hands back the user's yes/no result. Each public
 * show method sets the button texts and keepAlive, then calls showInternal with a fixed list
 * variant. showInternal posts a DialogShowTask to the main looper, blocks on a one-count latch
 * until it is released, then returns the static success flag. DialogShowTask stores the latest
 * dialog and its views on this manager, which is how dismiss reaches them.
 */
package app.device;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.device.update.ProgrammingController;
import androidx.appcompat.app.AlertDialog;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class DialogManager {
    /**
     * Shared by every DialogManager. DialogShowTask resets it to false before building each
     * dialog, and showInternal returns whatever it holds once the latch opens.
     */
    public static boolean success;
    /**
     * Bound to the main looper, so the posted dialog work runs on the UI thread whatever thread
     * called the show method.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * DialogShowTask overwrites this with each show call's context. buildAdapter therefore uses
     * the context of the most recently built dialog, or the constructor's context before any
     * dialog has been built.
     */
    public Context context;
    public AlertDialog dialog;
    public TextView messageView;
    public Button cancelButton;
    public Button neutralButton;
    public Button negativeButton;
    public Button positiveButton;
    public LinearLayout buttonPanel;
    public ImageView icon;
    public CardView cardView;
    /**
     * Texts for the two-button layout: DialogShowTask puts negativeText on the neutral button and
     * positiveText on the cancel button.
     */
    public String positiveText = "Yes";
    public String negativeText = "No";
    public boolean keepAlive = false;

    public DialogManager(Context context) {
        this.context = context;
        this.dialog = null;
    }

    /**
     * Cancels any running property animation and its listener before starting the resource
     * animation. When showing, it animates only if the view is not already VISIBLE, so repeated
     * show calls don't replay it. When hiding, it always animates.
     */
    public static synchronized void animateView(View view, int visibility, int resource) {
        view.animate().cancel();
        view.animate().setListener(null);
        Animation anim = AnimationUtils.loadAnimation(MainActivity.instance, resource);
        if (visibility == View.VISIBLE) {
            if (view.getVisibility() != View.VISIBLE) {
                view.startAnimation(anim);
                view.setVisibility(visibility);
            }
        } else {
            view.startAnimation(anim);
            view.setVisibility(visibility);
        }
    }

    /**
     * Turns two parallel string lists into one list adapter and uses list variant 1. If either
     * list is null, the lists are hidden and no adapter is passed, whatever messageOnly says.
     */
    public final synchronized boolean showWithLists(Context context, String title, String subtitle, ArrayList<String> labels, ArrayList<String> names, boolean messageOnly, boolean showIcon) {
        keepAlive = false;
        positiveText = context.getString(2132017158);
        negativeText = context.getString(2132017157);
        if (labels != null && names != null) {
            return showInternal(context, title, subtitle, buildAdapter(labels, names), null, messageOnly, showIcon, 1, null, MainActivity.getInstance().programmingController);
        } else {
            return showInternal(context, title, subtitle, null, null, true, showIcon, 1, null, MainActivity.getInstance().programmingController);
        }
    }

    /**
     * Single-adapter form using list variant 2 and the default texts; errorText becomes the
     * dialog's message line.
     */
    public final synchronized boolean showWithAdapter(Context context, String title, String subtitle, DeviceListAdapter2 adapter, boolean messageOnly, boolean showIcon, String errorText) {
        keepAlive = false;
        positiveText = context.getString(2132017158);
        negativeText = context.getString(2132017157);
        return showInternal(context, title, subtitle, adapter, null, messageOnly, showIcon, 2, errorText, MainActivity.getInstance().programmingController);
    }

    /**
     * Caller texts replace the defaults. stayAlive is forwarded as the single-button flag and
     * showIcon is stored into keepAlive. The lists are always hidden and list variant 2 is used.
     */
    public final synchronized boolean showWithButtons(Context context, String title, String subtitle, boolean stayAlive, String posText, String negText, boolean showIcon) {
        this.positiveText = posText;
        this.negativeText = negText;
        this.keepAlive = showIcon;
        return showInternal(context, title, subtitle, null, null, true, stayAlive, 2, null, MainActivity.getInstance().programmingController);
    }

    /**
     * Two-adapter form with list variant 0, where singleTap chooses the one-button layout.
     */
    public final synchronized boolean showWithAdapters(Context context, String title, String subtitle, DeviceListAdapter2 adapter1, DeviceListAdapter2 adapter2, boolean hideLists, boolean singleTap, String errorText) {
        keepAlive = false;
        positiveText = context.getString(2132017158);
        negativeText = context.getString(2132017157);
        return showInternal(context, title, subtitle, adapter1, adapter2, hideLists, singleTap, 0, errorText, MainActivity.getInstance().programmingController);
    }

    /**
     * Two-button confirmation with caller texts, lists hidden and variant 0; keepAlive is set to
     * true.
     */
    public final synchronized boolean showWithTexts(Context context, String title, String subtitle, String posText, String negText) {
        this.positiveText = posText;
        this.negativeText = negText;
        keepAlive = true;
        return showInternal(context, title, subtitle, null, null, true, false, 0, null, MainActivity.getInstance().programmingController);
    }

    /**
     * Single-button notice with an empty title and no controller, and the result is discarded. It
     * has no adapters, hidden lists and no message, so DialogShowTask always applies its status
     * colouring to this form.
     */
    public final synchronized void showSimple(Context context, String subtitle) {
        keepAlive = false;
        positiveText = context.getString(2132017158);
        negativeText = context.getString(2132017157);
        showInternal(context, "", subtitle, null, null, true, true, 0, null, null);
    }

    // Shows the dialog on the main thread and blocks until the latch is released.
    public final synchronized boolean showInternal(Context context, String title, String subtitle, DeviceListAdapter2 adapter1, DeviceListAdapter2 adapter2, boolean hideLists, boolean singleButton, int listVariant, String bottomType, ProgrammingController callback) {
        // Calling this on the main thread would block the very looper the task is posted to, so
        // the dialog would never be built and the wait would never end. Because the method is
        // synchronized, a second show on the same manager waits until the first returns.
        CountDownLatch latch = new CountDownLatch(1);
        mainHandler.post(new DialogShowTask(this,context,listVariant,bottomType,singleButton,latch,callback,title,subtitle,hideLists,adapter1,adapter2));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return success;
    }

    public final void dismiss() {
        Dialog dlg = dialog;
        // Only a dialog that exists and is still showing is dismissed, so calling this before any
        // show, or twice, does nothing extra.
        if (dlg != null && dlg.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Pairs labels[j] with names[j] into NamedEntry rows, leaving the other fields empty, and
     * names must be at least as long as labels. For example, labels [A,B] with names [x,y] give
     * rows (A,x) and (B,y). Empty lists give an empty adapter.
     */
    public final DeviceListAdapter2 buildAdapter(ArrayList<String> labels, ArrayList<String> names) {
        ArrayList<NamedEntry> result = new ArrayList<>();
        for (int j = 0; j < labels.size(); j++) {
            NamedEntry model = new NamedEntry("", "", "", "", "");
            model.label = labels.get(j);
            model.name = names.get(j);
            result.add(model);
        }
        return new DeviceListAdapter2(this.context, result);
    }
}
