/*
 * Lets serializeAnalyticsMetadataTypeDocument be passed wherever a (Serializer,
 * AnalyticsMetadataType) function is expected, through one shared companion instance that forwards
 * both arguments.
 */
package cognito.support

import aws.sdk.kotlin.services.cognitoidentityprovider.model.AnalyticsMetadataType
import aws.smithy.kotlin.runtime.serde.Serializer

class AnalyticsMetadataTypeSerializer : (Serializer, AnalyticsMetadataType) -> Unit
{
    companion object
    {
        @JvmField
        val instance = AnalyticsMetadataTypeSerializer()
    }

    public override fun invoke(serializer: Serializer, input: AnalyticsMetadataType)
    {
        serializeAnalyticsMetadataTypeDocument(serializer, input)
    }
}
