package J7;

/**
 * The state of a job that is still running (kotlinx.coroutines Incomplete, R8-renamed).
 */
public interface b0_2 {
}
