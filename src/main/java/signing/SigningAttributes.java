/*
 * Keys for reading signing values from an Attributes bag. Attributes keeps a HashMap, so any equal
 * string finds the same entry. AttributeUtils.getRequired throws IllegalStateException naming the
 * key when the entry is absent.
 */
package signing;

/**
 * Keys of the signing attributes.
 */
public final class SigningAttributes {
    public static final Object hashSpecification = "HashSpecification";
    public static final Object signedBodyHeader = "SignedBodyHeader";
    public static final Object signingRegion = "SigningRegion";
    public static final Object signingRegionSet = "SigningRegionSet";
    public static final Object useDoubleUriEncode = "UseDoubleUriEncode";
    public static final Object normalizeUriPath = "NormalizeUriPath";
    public static final Object signingService = "SigningService";
    public static final Object signingDate = "SigningDate";
    public static final Object requestSignature = "RequestSignature";
}
