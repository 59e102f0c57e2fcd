package connection;

import service.ServiceEvent;

/**
 * A service connection that handles the events dispatched to it.
 */
public interface ServiceHandler extends ServiceConnection {
    void dispatch(ServiceEvent event);
}
