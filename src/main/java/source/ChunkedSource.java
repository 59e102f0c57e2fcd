/*
 * Bundles a body source with a signer, a signing config, a signature and trailing headers. All
 * five are fixed at construction and stored as given, with no null checks.
 */
package source;

import http.HeaderValues;
import signer.RequestSigner;
import signing.SigningConfig;

/**
 * A body source sent in signed chunks.
 */
public class ChunkedSource {
    public final Object source;
    public final RequestSigner signer;
    public final SigningConfig config;
    public final Object signature;
    public final HeaderValues trailers;

    public ChunkedSource(Object source, RequestSigner signer, SigningConfig config, Object signature, HeaderValues trailers) {
        this.source = source;
        this.signer = signer;
        this.config = config;
        this.signature = signature;
        this.trailers = trailers;
    }
}
