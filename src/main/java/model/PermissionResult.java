/*
 * Immutable result of one permission request: the permission name, whether it was granted, and
 * whether it was permanently denied.
 */
package model;

/**
 * The result of one permission request.
 */
public class PermissionResult {
    public final boolean granted;
    public final String permission;
    public final boolean permanentlyDenied;

    public PermissionResult(boolean granted, String permission, boolean permanentlyDenied) {
        this.granted = granted;
        this.permission = permission;
        this.permanentlyDenied = permanentlyDenied;
    }
}
