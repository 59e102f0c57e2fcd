/*
 * Holds the state an AlertDialog needs to build its layout: the layout resource ids and flags read
 * from the theme when it is built, and the title, message, icon, custom views, list and three
 * buttons. Button clicks travel as Messages from a DisplayHandler that holds the dialog weakly.
 * setButton stores such a message, and the handler later passes it back to the listener. Two
 * static helpers support layout setup: one tests whether a view tree holds a text editor, the
 * other picks one of two candidate containers and inflates stubs.
 */
package app.display;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

import app.listener.ClickHandler;

public final class DialogController {

    public final Context            context;
    public final AlertDialog        dialog;
    public final Window             window;
    public final DisplayHandler     handler;
    /**
     * Created during field initialization, which runs before the constructor body, so it receives
     * this before context, dialog, window and the theme values have been assigned.
     */
    public final ClickHandler       buttonClickListener = new ClickHandler(3, this);
    public final     int buttonPanelLayoutId;
    public final     int listLayoutId;
    public final     int listItemLayoutId;
    public final     int multiChoiceLayoutId;
    public final boolean showTitle;
    public final int buttonBarHeight;

    public TextView titleView;
    public TextView messageView;
    public View customTitleView;
    public View contentView;
    public int contentLayoutId;
    public boolean spacingSpecified = false;
    public NestedScrollView scrollView;
    public ImageView iconView;
    public CharSequence title;
    public CharSequence message;
    public int iconId = 0;
    public Drawable icon;
    public Button positiveButton;  public Message positiveMessage; public CharSequence positiveText; public Drawable positiveIcon;
    public Button negativeButton;  public Message negativeMessage; public CharSequence negativeText; public Drawable negativeIcon;
    public Button neutralButton;   public Message neutralMessage;  public CharSequence neutralText;  public Drawable neutralIcon;
    public ListView                        listView;
    public ListAdapter                     listAdapter;
    /**
     * -1 means no list item is checked.
     */
    public int                             checkedItem            = -1;

    public DialogController(Context context, AlertDialog dialog, Window window) {
        this.context = context;
        this.dialog  = dialog;
        this.window  = window;
        // The handler reaches the dialog only through a WeakReference, so a queued button message
        // does not keep the dialog reachable. If the dialog is collected, get() yields null and
        // the listener receives a null dialog.
        DisplayHandler buttonHandler = new DisplayHandler();
        buttonHandler.target = new WeakReference<>(dialog);
        this.handler = buttonHandler;

        // The reads below use indices into AppCompat's R.styleable.AlertDialog, so they must match that
        // array's order. Missing resource ids read as 0.
        TypedArray ta = context.obtainStyledAttributes(
                null, androidx.appcompat.R.styleable.AlertDialog,
                2130968620, 0);

        this.buttonPanelLayoutId  = ta.getResourceId(0, 0);
        ta.getResourceId(2, 0);
        this.listLayoutId         = ta.getResourceId(4, 0);
        this.multiChoiceLayoutId = ta.getResourceId(5, 0);
        this.listItemLayoutId     = ta.getResourceId(3, 0);
        ta.getResourceId(7, 0);
        // Defaults to true when the theme does not define the attribute.
        this.showTitle           = ta.getBoolean(6, true);
        // Defaults to 0 pixels when the attribute is absent.
        this.buttonBarHeight     = ta.getDimensionPixelSize(1, 0);
        // Must come after every read above, because a recycled TypedArray can no longer be read.
        ta.recycle();

        dialog.getDelegate().requestWindowFeature(1);
    }

    public final void setButton(int whichButton, CharSequence text,
                                DialogInterface.OnClickListener listener) {

        // Without a listener the stored message stays null, so that button has no click message to
        // dispatch.
        Message msg = null;
        if (listener != null) {
            // The message carries what = whichButton and obj = listener, which is the shape
            // DisplayHandler's kind-0 branch expects before it calls listener.onClick.
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveText    = text;
                positiveMessage = msg;
                // Setting the text also clears any icon set earlier for the same button.
                positiveIcon    = null;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeText    = text;
                negativeMessage = msg;
                negativeIcon    = null;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                neutralText     = text;
                neutralMessage  = msg;
                neutralIcon     = null;
                break;
            default:
                // Any value other than the three DialogInterface button constants is rejected.
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Searches depth first: the view itself, then each child subtree from the last child to the
     * first, stopping at the first text editor found. For example, a LinearLayout whose only child
     * is an EditText returns true.
     */
    public static boolean containsTextEditor(View v) {
        if (v.onCheckIsTextEditor()) return true;
        if (!(v instanceof ViewGroup)) return false;
        ViewGroup vg = (ViewGroup) v;
        // The index is decremented before getChildAt, so it visits count-1 down to 0, and a group
        // with no children ends the loop at once.
        for (int i = vg.getChildCount(); i > 0; ) {
            if (containsTextEditor(vg.getChildAt(--i))) return true;
        }
        return false;
    }

    // Returns the first view if present (detaching the second from its parent), else the second; stubs are inflated
    public static ViewGroup resolveViewGroup(View first, View second) {
        // If both views are null, this returns null. A ViewStub is replaced by its inflated
        // layout. The result is cast to ViewGroup, so a non-group view throws ClassCastException.
        if (first == null) {
            return (ViewGroup) (second instanceof ViewStub ? ((ViewStub) second).inflate() : second);
        }
        if (second != null) {
            // Detaching the unused candidate leaves only one of the two containers in the
            // hierarchy.
            ViewParent parent = second.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(second);
            }
        }
        return (ViewGroup) (first instanceof ViewStub ? ((ViewStub) first).inflate() : first);
    }
}
