package app.messaging;

/**
 * The owner a TargetRef points at.
 */
public interface TargetOwner {
}
