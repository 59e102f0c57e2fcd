package xml;

/**
 * Reads the fields of one XML struct (smithy-kotlin serde-xml field iterator): nextTagId gives the
 * index of the next known field (null at the end), nextText its text, skipValue skips it.
 */
public interface XmlStructReader {
    Integer nextTagId();

    String nextText();

    void skipValue();
}
