package n4;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger lookup of a call context (R8-renamed): i gives the named logger; c traces a message.
 */
public final class a_2 {
    public final Logger logger;

    public a_2(Logger logger) {
        this.logger = logger;
    }

    public static a_2 i(Object context, String name) {
        return new a_2(Logger.getLogger(name));
    }

    public final void c(Throwable cause, Object message) {
        this.logger.log(Level.FINEST, String.valueOf(message), cause);
    }
}
