package messenger;

import android.util.SparseArray;

import binder.BinderProxy;

/**
 * A messenger client: its requests by id, its binder, its state and its executors.
 */
public abstract class MessengerClient {
    public final SparseArray requests = new SparseArray();
    public BinderProxy binder;
    public int state;
    public Executors executors;

    public abstract void fail(int code, String message);

    public abstract void checkEmpty();

    public static class Executors {
        public Object scheduler;
    }
}
