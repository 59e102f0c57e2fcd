package app.ui3;

import android.content.Context;

import app.connection.ReconnectCallback;

import androidx.constraintlayout.widget.ConstraintLayout;

abstract public class BaseConstraintLayout extends ConstraintLayout implements ReconnectCallback {

    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
    }

    // constructor

    protected BaseConstraintLayout(Context context) {
        // Passes the context and a null attribute set to ConstraintLayout.
        super(context, null);
        return;
    }

}
