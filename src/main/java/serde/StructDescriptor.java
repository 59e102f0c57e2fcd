package serde;

import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor;
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor;

/**
 * The descriptor a struct is begun with: the kind, index and traits of its object descriptor.
 */
public final class StructDescriptor extends SdkFieldDescriptor {
    public StructDescriptor(SdkObjectDescriptor descriptor) {
        super(descriptor.getKind(), descriptor.getIndex(), descriptor.getTraits());
    }
}
