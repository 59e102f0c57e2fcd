package auth;

import request.RequestBuilder;
import util.Attributes;

/**
 * A request to sign: the identity, the request being built and the signing attributes.
 */
public class SignRequest {
    public Object identity;
    public RequestBuilder httpRequest;
    public Attributes signingAttributes;
}
