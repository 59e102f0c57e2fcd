package http;

/**
 * Builds a request URL (smithy-kotlin Url.Builder): path is the path built so far.
 */
public final class UrlBuilder {
    public final StringBuilder path = new StringBuilder();

    public final StringBuilder getPath() {
        return this.path;
    }
}
