package app.ui3;

import app.connection.ReconnectCallback;

import androidx.constraintlayout.widget.ConstraintLayout;

abstract public class BaseConstraintLayout extends ConstraintLayout implements ReconnectCallback {

    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
    }

    // constructor

    protected BaseConstraintLayout() {
        // Passes a null context and a null attribute set to ConstraintLayout.
        super(null, null);
        return;
    }

}
