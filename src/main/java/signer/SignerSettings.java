/*
 * Mutable signing options and the signer to apply them; fields start null or false until set.
 */
package signer;

/**
 * How requests are signed.
 */
public class SignerSettings {
    public Object service;
    public Object algorithm;
    public Object signatureType;
    public boolean normalizeUriPath;
    public boolean useDoubleUriEncode;
    public Object shouldSignHeader;
    public Object signedBodyHeader;
    public RequestSigner signer;
}
