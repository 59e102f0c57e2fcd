/*
 * Groups Android view and edge-effect helpers, saturating duration subtraction, ARN and
 * checksum-name parsing, stream adapter conversion and attribute serialization. The view helpers
 * share companion state: useViewAlpha starts true and turns false on the first NoSuchMethodError,
 * and viewFlagsFetched guards a one-time reflective lookup of viewFlagsField. That state lives in
 * the companion, so a failure seen through any instance changes every later call.
 */
package cognito.support

import adapters.SdkStreamSink
import adapters.SdkStreamSource
import adapters.StreamSdkSink
import adapters.StreamSdkSource
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.EdgeEffect
import androidx.activity.ComponentActivity
import androidx.documentfile.provider.DocumentFile
import arns.Arn
import aws.smithy.kotlin.runtime.serde.Serializer
import builders.ArnBuilder
import checksums.ChecksumAlgorithm
import com.amazonaws.services.cognitoidentity.model.transform.DescriptorHelpers
import encoding.Encodable
import encoding.Encoding
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName
import aws.sdk.kotlin.services.cognitoidentityprovider.model.AttributeType
import okhttp3.Headers
import aws.smithy.kotlin.runtime.io.SdkSink
import aws.smithy.kotlin.runtime.io.SdkSource
import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor
import aws.smithy.kotlin.runtime.serde.SerialKind
import serde.StructDescriptor
import okio.Sink
import okio.Source
import transition.ViewAlphaApi29
import widget.EdgeEffectApi21
import widget.EdgeEffectApi31
import java.lang.reflect.Field
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

public abstract class CompatUtils
{
    // On NoSuchMethodError it clears useViewAlpha, so later calls skip straight to plain alpha,
    // and answers this call with view.getAlpha().
    public open fun getViewAlpha(view: View): Float
    {
        return if (useViewAlpha)
        {
            try
            {
                ViewAlphaApi29.getTransitionAlpha(view)
            }
            catch (ignored: NoSuchMethodError)
            {
                useViewAlpha = false
                view.getAlpha()
            }
        }
        else
        {
            view.getAlpha()
        }
    }

    // Returns early after a successful transition-alpha write; otherwise, including the call that
    // first hits NoSuchMethodError, it falls through to setAlpha.
    public open fun setViewAlpha(view: View, alpha: Float)
    {
        if (useViewAlpha)
        {
            try
            {
                ViewAlphaApi29.setTransitionAlpha(view, alpha)
                return
            }
            catch (ignored: NoSuchMethodError)
            {
                useViewAlpha = false
            }
        }

        view.setAlpha(alpha)
    }

    public open fun setViewFlags(view: View, mask: Int)
    {
        // viewFlagsFetched is set even when the field is missing, so the lookup never retries and
        // a null viewFlagsField makes every later call do nothing.
        if (!viewFlagsFetched)
        {
            try
            {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags").apply {
                    isAccessible = true
                }
            }
            catch (e: NoSuchFieldException)
            {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ")
            }
            viewFlagsFetched = true
        }

        viewFlagsField?.let {
            try
            {
                val flags = it.getInt(view)
                // Clears bits 2 and 3 (12 is binary 1100), then ORs in mask: flags 0b1111 with
                // mask 0b0100 gives 0b0011 or 0b0100 = 0b0111.
                it.setInt(view, flags and 12.inv() or mask)
            }
            catch (e: IllegalAccessException)
            {
                // the flags stay unchanged
            }
        }
    }

    public companion object
    {
        @JvmField
        public var viewFlagsField: Field? = null
        @JvmField
        public var viewFlagsFetched: Boolean = false
        @JvmField
        public var useViewAlpha: Boolean = true

        @JvmStatic
        public fun checkNotNull(value: Any?, message: String)
        {
            if (value == null)
            {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        public fun addSuppressed(e: Throwable, exception: Throwable)
        {
            // Throwable.addSuppressed throws IllegalArgumentException when given itself, so
            // self-suppression is skipped.
            if (e !== exception)
            {
                e.addSuppressed(exception)
            }
        }

        /**
         * Returns the exceptions suppressed by [e], or an empty list where the
         * platform cannot report them.
         */
        @JvmStatic
        public fun getSuppressedList(e: Exception): List<Throwable>
        {
            return e.suppressedExceptions
        }

        @JvmStatic
        public fun getEdgeDistance(effect: EdgeEffect): Float
        {
            // Below API 31 no pull distance is reported, so 0 is returned.
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectApi31.getDistance(effect)
            } else {
                0F
            }
        }

        @JvmStatic
        public fun onEdgePull(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float
        {
            // On older levels the pull is applied and all of deltaDistance is reported as
            // consumed.
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectApi31.onPullDistance(effect, deltaDistance, displacement)
            } else {
                EdgeEffectApi21.onPull(effect, deltaDistance, displacement)
                deltaDistance
            }
        }

        @JvmStatic
        public fun getInfinityFor(value: Long): Duration
        {
            // Zero counts as positive and gives Duration.INFINITE.
            return if (value < 0L) -Duration.INFINITE else Duration.INFINITE
        }

        @JvmStatic
        public fun minusSaturated(left: Long, right: Long, unit: DurationUnit): Duration
        {
            // Overflow happened exactly when result's sign differs from left's and matches
            // right's; Long.MAX_VALUE minus -1 wraps to Long.MIN_VALUE.
            val result = left.minus(right)
            // the subtraction overflowed
            return if (((result xor left) and (result xor right).inv()) < 0L)
            {
                // At milliseconds or coarser the wrapped sign is the reverse of the true one, so
                // negating getInfinityFor(result) gives the right infinity: the example above
                // yields Duration.INFINITE.
                if (unit < DurationUnit.MILLISECONDS)
                {
                    val muln: Long = convertDurationUnit(1L, DurationUnit.MILLISECONDS, unit)

                    // Splitting both operands by muln turns one overflowing Long subtraction into
                    // a smaller quotient difference, counted as milliseconds, plus a remainder
                    // difference in unit, summed as Durations.
                    val l_q = left / muln
                    val l_r = left % muln
                    val r_q = right / muln
                    val r_r = right % muln

                    (l_q - r_q).milliseconds + (l_r - r_r).toDuration(unit)
                }
                else
                {
                    -getInfinityFor(result)
                }
            }
            else
            {
                result.toDuration(unit)
            }
        }

        @JvmStatic
        public fun encodableFromDecoded(encoding: Encoding, decoded: String): Encodable
        {
            // Encodes decoded once and keeps both forms with the encoding.
            return Encodable(decoded, encoding.encode(decoded), encoding)
        }

        @JvmStatic
        public fun singleDocumentFile(uri: Uri, activity: ComponentActivity): DocumentFile?
        {
            // Any Exception becomes null, so callers must treat null as an unusable URI.
            return try
            {
                DocumentFile.fromSingleUri(activity, uri)
            }
            catch (e: Exception)
            {
                null
            }
        }

        @JvmStatic
        public fun treeDocumentFile(uri: Uri, activity: ComponentActivity): DocumentFile?
        {
            return try
            {
                DocumentFile.fromTreeUri(activity, uri)
            }
            catch (e: Exception)
            {
                null
            }
        }

        @JvmStatic
        public fun checksumAlgorithmFromValue(value: String): ChecksumAlgorithm
        {
            // Matching is exact and case-sensitive: "sha256" becomes
            // ChecksumAlgorithm.Other("sha256").
            return when (value)
            {
                "SHA256" -> ChecksumAlgorithm.Sha256
                "SHA1" -> ChecksumAlgorithm.Sha1
                "CRC32" -> ChecksumAlgorithm.Crc32
                "CRC32C" -> ChecksumAlgorithm.Crc32c
                else -> ChecksumAlgorithm.Other(value)
            }
        }

        @JvmStatic
        public fun headersOf(vararg namesAndValues: String): Headers
        {
            // Arguments alternate name and value; OkHttp rejects an odd count with
            // IllegalArgumentException.
            return Headers.headersOf(*namesAndValues)
        }

        @JvmStatic
        public fun parseArn(arn: String): Arn
        {
            // limit = 6 keeps later colons in the resource: arn:aws:s3:::bucket:key gives arn,
            // aws, s3, two blanks and bucket:key, and the blank region and account become null.
            val parts = arn.split(':', limit = 6)
            require(parts.size == 6) { "Malformed ARN ($arn) does not have the expected number of components" }
            require(parts[0] == "arn") { "Malformed ARN - does not start with `arn:`" }
            require(!parts[1].isBlank()) { "Malformed ARN - no AWS partition specified" }
            require(!parts[2].isBlank()) { "Malformed ARN - no AWS service specified" }

            val builder = ArnBuilder(6)
            builder.partition = parts[1]
            builder.service = parts[2]
            builder.region = parts[3].takeIf { !it.isBlank() }
            builder.accountId = parts[4].takeIf { !it.isBlank() }
            builder.resource = parts[5]

            require(!builder.partition.isNullOrBlank()) { "ARN partition must not be null or blank" }
            require(!builder.service.isNullOrBlank()) { "ARN service must not be null or blank" }
            require(builder.resource != null) { "ARN resource must not be null" }
            return Arn(builder)
        }

        @JvmStatic
        public fun serializeAttributeTypeDocument(serializer: Serializer, input: AttributeType)
        {
            // Name is always written and Value only when non-null, so a valueless attribute
            // serializes with just Name.
            val kind = SerialKind.String
            val nameDescriptor = SdkFieldDescriptor(kind, 0, setOf(JsonSerialName("Name")))
            val valueDescriptor = SdkFieldDescriptor(kind, 0, setOf(JsonSerialName("Value")))
            val objectDescriptor = DescriptorHelpers.objectDescriptorOf(nameDescriptor, valueDescriptor)
            val struct = serializer.beginStruct(StructDescriptor(objectDescriptor))
            struct.field(nameDescriptor, input.name)
            val value = input.value
            if (value != null)
            {
                struct.field(valueDescriptor, value)
            }
            struct.endStruct()
        }

        @JvmStatic
        public fun toStreamSource(source: SdkSource): Source
        {
            // An existing StreamSdkSource is unwrapped to its delegate rather than wrapped again,
            // so back-and-forth conversion does not stack adapters.
            return if (source is StreamSdkSource) source.delegate else SdkStreamSource(source)
        }

        @JvmStatic
        public fun toSdkSink(sink: Sink): SdkSink
        {
            // The same unwrapping applies here: an SdkStreamSink yields its delegate.
            return if (sink is SdkStreamSink) sink.delegate else StreamSdkSink(sink)
        }
    }
}
