package serde;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes an XML struct (smithy-kotlin SdkObjectDescriptor builder): its traits (name,
 * namespace) and its fields.
 */
public final class BinderProxy {
    public final int kind;
    public final List<Object> attributes = new ArrayList<>();
    public final List<XmlElement> elements = new ArrayList<>();

    public BinderProxy(int kind) {
        this.kind = kind;
    }

    public final List<Object> getAttributes() {
        return this.attributes;
    }

    public final void addElement(XmlElement element) {
        this.elements.add(element);
    }
}
