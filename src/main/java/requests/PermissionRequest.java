package requests;

/**
 * A permission request: its activity and the handler of its results.
 */
public class PermissionRequest {
    public Object activity;
    public Object handler;
}
