package xml;

import serde.XmlRequest;

/**
 * Parses an XML document (smithy-kotlin serde-xml XmlDeserializer): parse gives the reader of the
 * struct the request describes.
 */
public interface XmlParser {
    Object parse(XmlRequest request);
}
