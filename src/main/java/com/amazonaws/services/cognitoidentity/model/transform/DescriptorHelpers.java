package com.amazonaws.services.cognitoidentity.model.transform;

import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor;
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor;

import kotlin.Unit;

/**
 * Builds the descriptor of a struct from its fields (an R8 outline of SdkObjectDescriptor.build,
 * repackaged by R8; not an AWS Android SDK class).
 */
public final class DescriptorHelpers {
    public static SdkObjectDescriptor objectDescriptorOf(SdkFieldDescriptor... fields) {
        return SdkObjectDescriptor.Companion.build(builder -> {
            for (SdkFieldDescriptor field : fields) {
                builder.field(field);
            }
            return Unit.INSTANCE;
        });
    }
}
