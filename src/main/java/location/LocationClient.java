package location;

/**
 * A client of the location service; getService gives its proxy.
 */
public interface LocationClient {
    Object getService();
}
