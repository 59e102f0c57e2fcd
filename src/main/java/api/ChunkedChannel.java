/*
 * Bundles what a chunk-signed body needs: the channel to send, the signer with its signing config,
 * a signature and trailing header values. All five fields are final and set only by the
 * constructor, and the class itself does no reading or signing.
 */
package api;

import http.HeaderValues;
import signer.RequestSigner;
import signing.SigningConfig;

/**
 * A body channel sent in signed chunks.
 */
public class ChunkedChannel {
    public final Object channel;
    public final RequestSigner signer;
    public final SigningConfig config;
    public final Object signature;
    public final HeaderValues trailers;

    public ChunkedChannel(Object channel, RequestSigner signer, SigningConfig config, Object signature, HeaderValues trailers) {
        this.channel = channel;
        this.signer = signer;
        this.config = config;
        this.signature = signature;
        this.trailers = trailers;
    }
}
