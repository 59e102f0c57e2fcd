package connection;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection and the calls it carries.
 */
public class Connection {
    public final List calls = new ArrayList();
}
