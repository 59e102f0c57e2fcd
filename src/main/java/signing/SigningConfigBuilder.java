/*
 * Mutable settings gathered before a SigningConfig is made. The SigningConfig constructor copies
 * hashSpecification and no other field. The boolean flags start false until set.
 */
package signing;

import core.Timestamp;
import identity.AccessCredentials;

/**
 * The settings of a signing config being built.
 */
public class SigningConfigBuilder {
    public String service;
    public AccessCredentials credentials;
    public SigningAlgorithm algorithm;
    public String region;
    public Timestamp signingDate;
    public Object signatureType;
    public boolean omitSessionToken;
    public boolean normalizeUriPath;
    public boolean useDoubleUriEncode;
    public Object expiresAfter;
    public Object shouldSignHeader;
    public SignedBodyHeader signedBodyHeader;
    public boolean logRequest;
    public Object hashSpecification;
}
