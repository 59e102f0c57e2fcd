package results;

/**
 * Forwards an activity result to its storage with the request code.
 */
public class ActivityResultForwarder {
    public Object storage;
    public int requestCode;
}
