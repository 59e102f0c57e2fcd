/*
 * Provides shared helpers: three suspend functions that turn a failed service call into a thrown
 * exception, an XML reader for an assumed-role user, a duration formatter, Android theme and
 * animation helpers, and a pair that writes and checks a SHA-256 hash stored inside a JSON file.
 * Each error handler reads the response body once, rebuilds the call around a response carrying
 * that payload, parses an error code, maps the code to an exception, attaches metadata and throws.
 * The hash pair agrees because verification removes the "hash" key and re-serializes the object
 * before digesting, matching what writing hashed before it added the key.
 */
@file:JvmName("AwsUtils")

package app.aws.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import app.aws.support.AwsServiceHelpers
import app.aws.support.MetadataReporter
import C2.m_2 as ServiceCall
import model.AssumedRoleUserBuilder
import J1.I_2 as DecodeBuffer
import xml.XmlName
import xml.XmlNamespaceRef
import xml.XmlParser
import xml.XmlStructReader
import serde.BinderProxy
import serde.XmlElement
import serde.XmlNamespace
import serde.XmlRequest
import O2.a_2 as ErrorScope
import exceptions.JsonServiceException
import E1.b_2 as ErrorHandler
import wrappers.WrapperDescriptor
import descriptors.Descriptor
import descriptors.DelegateDescriptor
import handles.DelegateHandle
import storage.BucketLookup
import c2.F0_2 as ServiceFailure
import g2.g_2 as ClientKind
import g2.f_2 as Operation
import b2.c_2 as ErrorBody
import m2.b_2 as JsonErrorParser
import roles.AssumedRoleUser
import r1.x_2 as BodyReader
import x2.H_2 as DecodeStats
import logging.LogMessage
import logging.LogTag
import K1.V_2 as CognitoErrorFactory
import K1.b_2 as ErrorSupport
import K1.Z0_2 as RestErrorFactory
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.logging.Logger
import org.json.JSONException
import org.json.JSONObject

@JvmField
var defaultClient: CalibrationData? = null

// Logger Functions

fun logEntry(log: Logger, entry: LogMessage, tag: LogTag, text: String) {
    // Logged at FINE, so it is dropped unless the logger allows that level; "%-22s" left-aligns
    // the text in 22 columns so the message parts line up.
    log.fine("${tag.tag} ${String.format("%-22s", text)}: ${entry.message}")
}

// Service Helper

suspend fun handleRestXmlError(
    scope: ErrorScope,
    call: ServiceCall,
): Nothing {
    // The payload is read once and reused both for the rebuilt response and for parsing.
    val payload = BodyReader.readBody(call.request.body)
    val response = AwsServiceHelpers.buildResponse(call.request, payload)
    val updatedCall = ServiceCall.withResponse(call, response)

    val errorBody = try {
        // A body-less not-found response yields an empty ErrorBody, so it still reaches the code
        // mapping below instead of failing.
        if (payload == null && call.request.status == DecodeStats.NOT_FOUND) {
            ErrorBody()
        } else {
            // Any other missing payload throws IllegalStateException, which the catch wraps in
            // ServiceFailure.
            payload ?: error("unable to parse error from empty response")
            ErrorSupport.parseError(payload)
        }
    } catch (ex: Exception) {
        // Parse failures are reported against the rebuilt call's request with no error body and
        // thrown at once, so nothing below runs.
        throw ServiceFailure(ex).also { e ->
            ErrorSupport.reportError(e, updatedCall.request, null)
        }
    }

    val e = when (errorBody.code) {
        // a missing bucket is reported as a client-side error
        "NoSuchBucket" -> BucketLookup().apply {
            metadata.attributes.set(Operation.ERROR_TYPE, ClientKind.Client)
        }
        else -> ServiceFailure(errorBody.message)
    }

    // The function's Nothing return type means every path ends in a throw.
    ErrorSupport.reportError(e, response, errorBody)
    throw e
}

/**
 * Follows the same read, rebuild, parse, map and throw flow as the XML handler, but parses a JSON
 * error for the request's protocol; unlisted codes become JsonServiceException carrying the parsed
 * message.
 */
suspend fun handleRestJsonError(
    scope: ErrorScope,
    call: ServiceCall,
): Nothing {
    val payload = BodyReader.readBody(call.request.body)
    val response = AwsServiceHelpers.buildResponse(call.request, payload)
    val updatedCall = ServiceCall.withResponse(call, response)
    val errorDetails = try {
        JsonErrorParser.parse(call.request.protocol, payload)
    } catch (ex: Exception) {
        // Metadata is attached to the exception before it propagates, so callers see the request
        // even when the body is unreadable.
        throw JsonServiceException("Failed to parse response as 'restJson1' error", ex).also { e ->
            MetadataReporter.setErrorMetadata(e, updatedCall.request, null)
        }
    }

    // the factory argument selects which exception type is built
    val exception = when (errorDetails.code) {
        "AccessDeniedException" ->
            RestErrorFactory(4).create(scope, updatedCall)
        "InternalServerException" ->
            RestErrorFactory(6).create(scope, updatedCall)
        "ResourceNotFoundException" ->
            RestErrorFactory(7).create(scope, updatedCall)
        "ThrottlingException" ->
            RestErrorFactory(10).create(scope, updatedCall)
        "ValidationException" ->
            RestErrorFactory(11).create(scope, updatedCall)
        else -> JsonServiceException(errorDetails.message)
    }

    // Set against the rebuilt response together with the parsed details, so successfully parsed
    // errors carry their code and message.
    MetadataReporter.setErrorMetadata(exception, response, errorDetails)
    throw exception
}

/**
 * Same flow as handleRestJsonError with a larger code table; most codes go to CognitoErrorFactory
 * or ErrorHandler, "UserNotFoundException" goes to RestErrorFactory, and unlisted codes become
 * DecodeBuffer with the parsed message.
 */
suspend fun handleAwsJsonError(
    scope: ErrorScope,
    call: ServiceCall,
): Nothing {
    val payload = BodyReader.readBody(call.request.body)
    val response = AwsServiceHelpers.buildResponse(call.request, payload)
    val updatedCall = ServiceCall.withResponse(call, response)

    val errorDetails = try {
        JsonErrorParser.parse(call.request.protocol, payload)
    } catch (ex: Exception) {
        // A parse failure is reported against the rebuilt call's request with no error details,
        // then thrown.
        throw DecodeBuffer("Failed to parse response as 'awsJson1_1' error", ex).also { e ->
            MetadataReporter.setErrorMetadata(e, updatedCall.request, null)
        }
    }

    // the factory argument selects which exception type is built
    val exception = when (errorDetails.code) {
        "AliasExistsException" ->
            ErrorHandler(11).create(scope, updatedCall)
        "CodeDeliveryFailureException" ->
            ErrorHandler(14).create(scope, updatedCall)
        "CodeMismatchException" ->
            ErrorHandler(15).create(scope, updatedCall)
        "ExpiredCodeException" ->
            ErrorHandler(22).create(scope, updatedCall)
        "ForbiddenException" ->
            ErrorHandler(23).create(scope, updatedCall)
        "InternalErrorException" ->
            CognitoErrorFactory(0).create(scope, updatedCall)
        "InvalidEmailRoleAccessPolicyException" ->
            CognitoErrorFactory(1).create(scope, updatedCall)
        "InvalidLambdaResponseException" ->
            CognitoErrorFactory(2).create(scope, updatedCall)
        "InvalidParameterException" ->
            CognitoErrorFactory(3).create(scope, updatedCall)
        "InvalidSmsRoleAccessPolicyException" ->
            CognitoErrorFactory(5).create(scope, updatedCall)
        "InvalidSmsRoleTrustRelationshipException" ->
            CognitoErrorFactory(6).create(scope, updatedCall)
        "NotAuthorizedException" ->
            CognitoErrorFactory(11).create(scope, updatedCall)
        "ResourceNotFoundException" ->
            CognitoErrorFactory(14).create(scope, updatedCall)
        "TooManyRequestsException" ->
            CognitoErrorFactory(21).create(scope, updatedCall)
        "UnexpectedLambdaException" ->
            CognitoErrorFactory(23).create(scope, updatedCall)
        "UserLambdaValidationException" ->
            CognitoErrorFactory(28).create(scope, updatedCall)
        "UserNotConfirmedException" ->
            CognitoErrorFactory(29).create(scope, updatedCall)
        "UserNotFoundException" ->
            RestErrorFactory(0).create(scope, updatedCall)
        "PasswordResetRequiredException" ->
            CognitoErrorFactory(12).create(scope, updatedCall)
        else -> DecodeBuffer(errorDetails.message)
    }

    // Reached only when a code was parsed, so the metadata includes the error details.
    MetadataReporter.setErrorMetadata(exception, response, errorDetails)
    throw exception
}

// Extensions

fun readBigEndianInt(i: Int, buffer: ByteArray): Int {
    // Needs i + 3 < buffer.size. Only the lower three bytes are masked, so the first byte's sign
    // becomes the result's sign: 12 34 56 78 gives 0x12345678, while FF 00 00 01 gives 0xFF000001
    // = -16777215.
    return buffer[i].toInt() shl 24 or
            (buffer[i + 1].toInt() and 0xFF shl 16) or
            (buffer[i + 2].toInt() and 0xFF shl 8) or
            (buffer[i + 3].toInt() and 0xFF)
}

/**
 * Builds a descriptor for an AssumedRoleUser element in the STS namespace with Arn and
 * AssumedRoleId children, then reads tags until the struct ends and copies each matched text into
 * the builder.
 */
fun readAssumedRoleUser(parser: XmlParser) = with(AssumedRoleUserBuilder()) {
    val xmlArn = XmlElement(XmlNamespace.DEFAULT, 0, setOf(XmlName("Arn")))
    val xmlAssumedRoleId = XmlElement(XmlNamespace.DEFAULT, 0, setOf(XmlName("AssumedRoleId")))

    val descriptor = BinderProxy(0)
    descriptor.attributes.add(XmlName("AssumedRoleUser"))
    descriptor.attributes.add(XmlNamespaceRef("https://sts.amazonaws.com/doc/2011-06-15/", null))
    descriptor.addElement(xmlArn)
    descriptor.addElement(xmlAssumedRoleId)

    // The parse result is cast to XmlStructReader on each loop pass; a different result type would
    // throw ClassCastException.
    val result = parser.parse(XmlRequest(descriptor))

    while (true) {
        val reader = result as XmlStructReader
        // A null tag id ends the struct and the loop; unknown tags are skipped so the reader stays
        // positioned on the next sibling.
        when (reader.nextTagId()) {
            xmlArn.value -> arn = reader.nextText()
            xmlAssumedRoleId.value -> assumedRoleId = reader.nextText()
            null -> break
            else -> reader.skipValue()
        }
    }

    // apply defaults
    if (arn == null) arn = ""
    // Absent elements become empty strings, so the built AssumedRoleUser never receives null for
    // these fields.
    if (assumedRoleId == null) assumedRoleId = ""

    // As the last expression of the with block, this constructed value is the function's result.
    AssumedRoleUser(this)
}

/**
 * Takes nanoseconds and rounds half away from zero, adding half a unit when positive and
 * subtracting it when negative. The 999500 cutoffs stop rounding from printing 1000 µs: 999499
 * gives 999 µs, 999500 gives 1 ms. "%6s" right-aligns the text, and "s " carries a space to match
 * the two-letter units.
 */
fun Long.formatDuration(): String {
    return String.format("%6s", when {
        this <= -999500000L -> "${(this - 500000000) / 1000000000} s "
        this <= -999500L -> "${(this - 500000) / 1000000} ms"
        this <= 0L -> "${(this - 500) / 1000} µs"
        this < 999500L -> "${(this + 500) / 1000} µs"
        this < 999500000L -> "${(this + 500000) / 1000000} ms"
        else -> "${(this + 500000000) / 1000000000} s "
    })
}

/**
 * Recurses through any number of wrappers until it reaches a delegate; any other descriptor type
 * yields null.
 */
fun Descriptor.unwrapToDelegate(): DelegateHandle? {
    return when (val descriptor = this) {
        is DelegateDescriptor<*> -> descriptor.handle
        is WrapperDescriptor<*> -> descriptor.wrapped.unwrapToDelegate()
        else -> null
    }
}

fun Context.getThemeResourceId(attr: Int): Int {
    // Looks the attribute up in the platform Animation_Activity style; getResourceId returns -1
    // when that style does not define it.
    val attrs = obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
    val id = attrs.getResourceId(0, -1)
    // The TypedArray must be recycled after its single read and before returning.
    attrs.recycle()
    return id
}

/**
 * Mutates the caller's list by inserting the placeholder at index 0. For example, A with 300 ms
 * duration and 100 ms delay plus B with 350 ms gives a 400 ms placeholder.
 */
fun AnimatorSet.playTogetherWithPadding(items: ArrayList<Animator>) {
    // an empty animator spanning the longest child (delay included) is played alongside the items
    val duration = items.fold(0L) { longest, item -> maxOf(longest, item.duration + item.startDelay) }
    val placeholder = ValueAnimator.ofInt(0, 0).apply {
        setDuration(duration)
    }
    items.add(0, placeholder)
    playTogether(items)
}

@Throws(NoSuchAlgorithmException::class)
fun writeJsonFileHash(jsonFile: File) {
    val messageDigest = MessageDigest.getInstance("SHA-256")
    val json = StringBuilder()

    try {
        // Lines are joined without separators; JSON only allows raw line breaks as whitespace
        // between tokens, so the parsed object is unchanged.
        FileReader(jsonFile).use { fileReader ->
            BufferedReader(fileReader).use { bufferedReader ->
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    json.append(line)
                }
            }
        }
    } catch (e: IOException) {
        // A read failure is only printed, and parsing continues with whatever text was gathered.
        e.printStackTrace()
    }

    try {
        // The hash covers the re-serialized object, not the file's raw bytes, so the file's layout
        // does not affect it; toByteArray uses UTF-8.
        val jsonObject = JSONObject(json.toString())
        val jsonString = jsonObject.toString()
        messageDigest.update(jsonString.toByteArray())
        val hash = messageDigest.digest()

        val hashHex = StringBuilder()
        for (b in hash) {
            // Each byte becomes two lowercase hex digits, with negative bytes printed as unsigned,
            // giving 64 characters for SHA-256.
            hashHex.append(String.format("%02x", b))
        }

        // The file is overwritten with the object plus the hash field.
        jsonObject.put("hash", hashHex.toString())
        FileWriter(jsonFile).use { fileWriter ->
            fileWriter.write(jsonObject.toString())
        }
    } catch (e: JSONException) {
        // On a JSON error the trace is printed and the file is left as it was.
        e.printStackTrace()
    }
}

@Throws(NoSuchAlgorithmException::class, IOException::class)
fun verifyJsonFileHash(jsonFile: File?, jsonString: String?): Boolean {
    val messageDigest = MessageDigest.getInstance("SHA-256")
    val json = StringBuilder()

    // Reads from the file when it exists, otherwise uses jsonString, and returns false when both
    // are missing.
    val reference = if (jsonFile != null && jsonFile.exists()) {
        try {
            FileReader(jsonFile).use { fileReader ->
                BufferedReader(fileReader).use { bufferedReader ->
                    var line: String?
                    while (bufferedReader.readLine().also { line = it } != null) {
                        json.append(line)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        json.toString()
    } else jsonString ?: return false

    try {
        val jsonObject = JSONObject(reference.toString())
        val existingHashHex = jsonObject.get("hash").toString()
        // A missing "hash" key makes get throw JSONException, which is caught below and ends in
        // false.
        jsonObject.remove("hash")

        val strippedJson = jsonObject.toString()
        messageDigest.update(strippedJson.toByteArray())

        val newHashBytes = messageDigest.digest()
        // Each pair of hex digits is turned back into one byte, undoing the "%02x" encoding used
        // when writing.
        val existingHashBytes = existingHashHex.length.let { len ->
            ByteArray(len / 2).also {
                for (i in 0 until len step 2) {
                    it[i / 2] = ((Character.digit(existingHashHex[i], 16) shl 4)
                            + Character.digit(existingHashHex[i + 1], 16)
                            ).toByte()
                }
            }
        }

        // Arrays.equals also compares lengths, so a truncated stored hash yields false.
        return Arrays.equals(newHashBytes, existingHashBytes)
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    // Reached only after a JSON error, which counts as a failed check.
    return false
}
