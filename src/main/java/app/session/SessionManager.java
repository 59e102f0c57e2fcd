package app.session;

import app.polling.PollingSession;

/**
 * Holds the polling session that runs over the current device link, if any.
 */
public final class SessionManager {
    public PollingSession activeSession = null;

    public final synchronized PollingSession getActiveSession() {
        return activeSession;
    }
}
