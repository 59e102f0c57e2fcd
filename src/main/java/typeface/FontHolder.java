package typeface;

/**
 * A pending font request and the callback (a FontCallback) it reports to.
 */
public class FontHolder {
    public Object callback;
}
