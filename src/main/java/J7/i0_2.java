package J7;

/**
 * A job that is completed by hand (kotlinx.coroutines CompletableJob, R8-renamed); R completes it.
 */
public interface i0_2 extends o_2 {
    boolean R();
}
