package app.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * A context with a handler on the main thread, for work that must show UI (the compatibility
 * warning of the bootloader screen is posted through it).
 */
public final class UiHandlerHolder {
    public final int kind;
    public Object context;
    public final Object handler = new Handler(Looper.getMainLooper());

    public UiHandlerHolder(Object context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
