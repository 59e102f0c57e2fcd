package callbacks;

/**
 * Told whether the permissions were granted.
 */
public interface ResultCallback {
    void invoke(Boolean granted);
}
