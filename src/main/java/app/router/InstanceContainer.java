package app.router;

/**
 * A container an InstanceFactory provides from.
 */
public interface InstanceContainer {
}
