package threads;

import java.util.concurrent.ThreadFactory;

/**
 * Makes named threads.
 */
public interface NamedThreadFactory extends ThreadFactory {
}
