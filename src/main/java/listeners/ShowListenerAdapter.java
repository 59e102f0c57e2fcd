package listeners;

/**
 * The builder ClientDefaults is made from (R8-merged, kind 1); ClientDefaults never reads it.
 */
public final class ShowListenerAdapter {
    public final int kind;

    public ShowListenerAdapter(int kind) {
        this.kind = kind;
    }
}
