package serde;

/**
 * The namespace of a field (smithy-kotlin serde SerialKind); DEFAULT is a struct's plain fields.
 */
public final class XmlNamespace {
    public static final XmlNamespace DEFAULT = new XmlNamespace();
}
