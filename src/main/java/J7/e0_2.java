package J7;

/**
 * The key of the job in a call context (kotlinx.coroutines Job.Key, R8-renamed).
 */
public final class e0_2 {
    public static final e0_2 q = new e0_2();
}
