/*
 * Wraps the top-level serializeAnalyticsMetadataTypeDocument as a function object taking a
 * Serializer and an AnalyticsMetadataType; callers share the single instance held in the
 * companion.
 */
package cognito.support

import aws.sdk.kotlin.services.cognitoidentityprovider.model.AnalyticsMetadataType
import aws.smithy.kotlin.runtime.serde.Serializer

/**
 * Invoking it only forwards both arguments, so it writes exactly what
 * serializeAnalyticsMetadataTypeDocument writes.
 */
class AnalyticsMetadataTypeDocumentSerializer : (Serializer, AnalyticsMetadataType) -> Unit
{
    companion object
    {
        @JvmField
        val instance: AnalyticsMetadataTypeDocumentSerializer = AnalyticsMetadataTypeDocumentSerializer()
    }

    public override fun invoke(serializer: Serializer, input: AnalyticsMetadataType)
    {
        serializeAnalyticsMetadataTypeDocument(serializer, input)
    }
}
