package updates;

/**
 * Checks for an update when told to.
 */
public interface UpdateController {
    void checkForUpdate();
}
