package permissions;

/**
 * Handles the results of a permission request; state holds its host and pending callback.
 */
public class PermissionHandler {
    public State state;

    public static class State {
        public Object host;
        public Object callback;
    }
}
