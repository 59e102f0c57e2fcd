package registry;

import java.util.HashSet;
import java.util.Set;

/**
 * The install-state listeners of an update manager and the logger of its broadcast receiver.
 */
public class ListenerRegistryReceiverHelper {
    public Logger logger;
    public final Set listeners = new HashSet();

    public interface Logger {
        void log(String format, Object... args);
    }
}
