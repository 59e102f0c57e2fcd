/*
 * Turns serializeUserContextDataTypeDocument into a shared (Serializer, UserContextDataType)
 * function object whose invoke forwards both arguments unchanged.
 */
package cognito.support

import aws.sdk.kotlin.services.cognitoidentityprovider.model.UserContextDataType
import aws.smithy.kotlin.runtime.serde.Serializer

class UserContextDataTypeSerializer : (Serializer, UserContextDataType) -> Unit
{
    companion object
    {
        @JvmField
        val instance = UserContextDataTypeSerializer()
    }

    public override fun invoke(serializer: Serializer, input: UserContextDataType)
    {
        serializeUserContextDataTypeDocument(serializer, input)
    }
}
