package o2;

/**
 * A context an interceptor hook receives (smithy-kotlin interceptor contexts, R8-renamed).
 */
public final class h_2 {
}
