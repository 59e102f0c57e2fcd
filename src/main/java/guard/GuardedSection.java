package guard;

/**
 * Work run inside a guarded section.
 */
public interface GuardedSection {
    Object execute();
}
