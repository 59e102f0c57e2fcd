package url;

/**
 * A query parameter name.
 */
public class QueryKey {
}
