package signer;

import request.BuiltRequest;
import signing.SigningConfig;

/**
 * Signs a request with a config.
 */
public interface RequestSigner {
    Result sign(BuiltRequest request, SigningConfig config);

    class Result {
        public Object output;
        public Object signature;
    }
}
