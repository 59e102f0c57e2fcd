package upload;

/**
 * Uploads stored events.
 */
public class Uploader {
    public Object eventStore;
}
