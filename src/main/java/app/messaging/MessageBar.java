package app.messaging;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.ContentViewCallback;

/**
 * A message bar shown at the bottom of the screen (Material BaseTransientBottomBar); dismiss(event)
 * hides it and tells its callbacks the reason.
 */
public class MessageBar extends BaseTransientBottomBar<MessageBar> {
    public MessageBar(ViewGroup parent, View content, ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    public void dismiss(int event) {
        dispatchDismiss(event);
    }
}
