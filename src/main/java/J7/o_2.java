package J7;

/**
 * A coroutine job (kotlinx.coroutines Job, R8-renamed).
 */
public interface o_2 {
}
