package logging;

/**
 * Which things are logged.
 */
public class LogMode {
    public boolean isEnabled(LogFlags flag) {
        return false;
    }
}
