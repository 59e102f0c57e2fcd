/*
 * Wraps a URL string, and equality, hashing and toString all use only that text. Two instances
 * built from the same string are therefore interchangeable as map or set keys.
 */
package net;

/**
 * A URL (smithy-kotlin Url), compared by its text.
 */
public final class EndpointUrl {
    public final String url;

    public EndpointUrl(String url) {
        this.url = url;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof EndpointUrl && this.url.equals(((EndpointUrl) other).url);
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        return this.url;
    }
}
