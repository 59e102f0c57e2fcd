package xml;

/**
 * The XML name of an element (smithy-kotlin serde-xml XmlSerialName).
 */
public final class XmlName {
    public final String name;

    public XmlName(String name) {
        this.name = name;
    }
}
