package api;

import java.util.Set;

/**
 * Waits for the sign-in result of a connection.
 */
public class SignInCoordinator {
    public ConnectionListener listener;
    public Set scopes;
    public Lifecycle lifecycle;

    public interface Lifecycle {
        void release();
    }
}
