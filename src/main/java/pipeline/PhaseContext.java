package pipeline;

/**
 * The context of a pipeline phase.
 */
public class PhaseContext {
}
