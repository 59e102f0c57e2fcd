package app.router;

/**
 * Provides an instance from a container.
 */
public interface InstanceFactory {
    Object provide(InstanceContainer container);
}
