package serde;

import java.util.Set;

import xml.XmlName;

/**
 * One field of an XML struct (smithy-kotlin SdkFieldDescriptor): value is its index.
 */
public final class XmlElement {
    public final XmlNamespace kind;
    public final int value;
    public final Set<XmlName> names;

    public XmlElement(XmlNamespace kind, int value, Set<XmlName> names) {
        this.kind = kind;
        this.value = value;
        this.names = names;
    }

    public final int getValue() {
        return this.value;
    }
}
