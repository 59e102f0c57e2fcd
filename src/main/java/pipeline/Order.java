package pipeline;

/**
 * Where an interceptor goes in a stage.
 */
public enum Order {
    Before,
    After
}
