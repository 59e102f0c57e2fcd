package serde;

/**
 * What to read from an XML document: the struct that descriptor describes.
 */
public final class XmlRequest {
    public final BinderProxy descriptor;

    public XmlRequest(BinderProxy descriptor) {
        this.descriptor = descriptor;
    }
}
