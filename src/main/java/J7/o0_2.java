package J7;

/**
 * A job's state machine (kotlinx.coroutines JobSupport, R8-renamed): x its state, E waits for it.
 */
public abstract class o0_2 implements o_2 {
    public abstract Object x();

    public abstract Object E();
}
