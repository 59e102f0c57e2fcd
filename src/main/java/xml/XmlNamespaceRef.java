package xml;

/**
 * The XML namespace of a document (smithy-kotlin serde-xml XmlNamespace trait): its URI and
 * prefix.
 */
public final class XmlNamespaceRef {
    public final String uri;
    public final String prefix;

    public XmlNamespaceRef(String uri, String prefix) {
        this.uri = uri;
        this.prefix = prefix;
    }
}
