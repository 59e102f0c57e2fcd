/*
 * Each function builds its field descriptors first, gathers them into an object descriptor, and
 * passes that to serializeStruct. It then writes each member against the same descriptor instances
 * it declared, so declaring and writing a field refer to one object. The descriptors are locals
 * and are rebuilt on every call.
 */
package cognito.support

import aws.sdk.kotlin.services.cognitoidentityprovider.model.AnalyticsMetadataType
import aws.sdk.kotlin.services.cognitoidentityprovider.model.UserContextDataType
import aws.smithy.kotlin.runtime.InternalApi
import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import aws.smithy.kotlin.runtime.serde.SerialKind
import aws.smithy.kotlin.runtime.serde.Serializer
import aws.smithy.kotlin.runtime.serde.field
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName
import aws.smithy.kotlin.runtime.serde.serializeStruct

// The Cognito user pool documents that the serializer lambdas of this package write (the
// aws-sdk-kotlin cognitoidentityprovider serde functions): each member that is set, under its JSON
// name.

@OptIn(InternalApi::class)
fun serializeAnalyticsMetadataTypeDocument(serializer: Serializer, input: AnalyticsMetadataType) {
    val analyticsEndpointId = SdkFieldDescriptor(SerialKind.String, JsonSerialName("AnalyticsEndpointId"))
    val descriptor = SdkObjectDescriptor.build {
        field(analyticsEndpointId)
    }
    serializer.serializeStruct(descriptor) {
        // An input whose analyticsEndpointId is null writes no member, so the struct comes out
        // with no fields.
        input.analyticsEndpointId?.let { field(analyticsEndpointId, it) }
    }
}

@OptIn(InternalApi::class)
fun serializeUserContextDataTypeDocument(serializer: Serializer, input: UserContextDataType) {
    val encodedData = SdkFieldDescriptor(SerialKind.String, JsonSerialName("EncodedData"))
    val ipAddress = SdkFieldDescriptor(SerialKind.String, JsonSerialName("IpAddress"))
    val descriptor = SdkObjectDescriptor.build {
        field(encodedData)
        field(ipAddress)
    }
    serializer.serializeStruct(descriptor) {
        // Members are written in this order, encodedData then ipAddress, and a null one is
        // skipped; an input with only ipAddress set gives a struct holding just that one key.
        input.encodedData?.let { field(encodedData, it) }
        input.ipAddress?.let { field(ipAddress, it) }
    }
}
