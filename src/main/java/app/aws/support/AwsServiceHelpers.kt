/*
 * Turns failed HTTP service calls into thrown exceptions, and supplies small Android and text
 * utilities. Both error paths read the response body once and rebuild the response around those
 * bytes. They pair the call with that rebuilt response, parse error details and attach response
 * metadata to whatever they throw. The document-provider checks run ContentResolver queries that
 * share one pattern: catch and log any failure, then close the cursor through closeQuietly in a
 * finally block. The abstract class itself only declares three toggles for subclasses.
 */
package app.aws.support

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.ComponentActivity
import m2.b_2 as ErrorDetailsParser
import C2.m_2 as ServiceCall
import E1.b_2 as ErrorDeserializer
import c2.F0_2 as ServiceException
import O2.a_2 as RequestContext
import helpers.DocumentFileLocator
import K1.V_2 as ErrorFactory
import K1.b_2 as ResponseHelper
import http.BodyFactory
import http.EmptyBody
import x2.H_2 as HttpResponseCode
import http.HttpStatus
import http.RequestBody
import H2.a_2 as ServiceResponse
import b2.c_2 as RestErrorDetails
import J1.I_2 as AwsServiceException
import storage.StoragePath
import H2.a_2 as createResponse
import r1.x_2.s as readAll

abstract class AwsServiceHelpers {

    companion object {
        /**
         * A missing body counts as an empty error only when the status equals EmptyBodyStatus; any
         * other missing body, or a parse failure, ends in a ServiceException wrapping the cause,
         * with metadata but no error details.
         */
        suspend fun throwRestError(call: ServiceCall): Nothing {
            val bytes = readAll(call.response.body)
            // The rebuilt response keeps status and headers but carries the buffered bytes, or an
            // empty body when none were read, and the clone pairs the original call with it.
            val sdkResponse = buildResponse(call.response, bytes)
            val shapeClone = ServiceCall.withResponse(call, sdkResponse)

            val error = try {
                // The status check must come before the plain null check, or an allowed empty body
                // would be rejected.
                if (bytes == null && call.response.status == HttpResponseCode.EmptyBodyStatus) {
                    RestErrorDetails()
                } else if (bytes == null) {
                    throw IllegalStateException("unable to parse error from empty response")
                } else {
                    ResponseHelper.parseRestError(bytes)
                }
            } catch (e: Exception) {
                val se = ServiceException(e)
                ResponseHelper.setErrorMetadata(se, shapeClone.response, null)
                throw se
            }
            // Reached only after parsing succeeds, so the exception carries the parsed message and
            // the details are attached with the metadata.
            val se = ServiceException(error.message)
            ResponseHelper.setErrorMetadata(se, sdkResponse, error)
            throw se
        }

        /**
         * Parses the error code from headers and body, then maps it to an exception. A parse
         * failure becomes an AwsServiceException that keeps the cause.
         */
        suspend fun throwAwsJsonError(
            context: RequestContext,
            call: ServiceCall,
        ): Nothing {
            val bytes = readAll(call.response.body)
            val sdkResponse = buildResponse(call.response, bytes)
            val shapeClone = ServiceCall.withResponse(call, sdkResponse)

            val details = try {
                ErrorDetailsParser.parse(call.response.headers, bytes)
            } catch (e: Exception) {
                val se = AwsServiceException("Failed to parse response as 'awsJson1_1' error", e)
                MetadataReporter.setErrorMetadata(se, shapeClone.response, null)
                throw se
            }
            // Each known error code has its own deserializer; anything else gets a generic exception
            val exception = when (details.code) {
                "UnauthorizedException" -> ErrorFactory(22).fromResponse(context, shapeClone)
                "UnsupportedTokenTypeException" -> ErrorFactory(25).fromResponse(context, shapeClone)
                "ForbiddenException" -> ErrorDeserializer(23).fromResponse(context, shapeClone)
                "InternalErrorException" -> ErrorFactory(0).fromResponse(context, shapeClone)
                "TooManyRequestsException" -> ErrorFactory(21).fromResponse(context, shapeClone)
                "InvalidParameterException" -> ErrorFactory(3).fromResponse(context, shapeClone)
                "UnsupportedOperationException" -> ErrorFactory(24).fromResponse(context, shapeClone)
                else -> AwsServiceException(details.message)
            }
            // Metadata goes onto whichever exception the code selected, including the generic
            // fallback.
            MetadataReporter.setErrorMetadata(exception, sdkResponse, details)
            throw exception
        }

        /**
         * Permission is checked first, with mode flag 2. Any nonzero result means denied, and no
         * query is made.
         */
        fun canWrite(context: Context, uri: Uri): Boolean {
            if (context.checkCallingOrSelfUriPermission(uri, 2) != 0) {
                return false
            }
            val type = queryForString(context, uri, "mime_type")
            var flagsValue = 0L
            val resolver = context.contentResolver
            var cursor: Cursor? = null
            try {
                cursor = resolver.query(uri, arrayOf("flags"), null, null, null)
                // A null cursor throws here and lands in the catch, so flags stay 0, exactly as
                // when the query fails.
                if (cursor!!.moveToFirst() && !cursor.isNull(0)) {
                    flagsValue = cursor.getLong(0)
                }
            } catch (e: Exception) {
                Log.w("DocumentFile", "Failed query: $e")
            } finally {
                closeQuietly(cursor)
            }
            val flags = flagsValue.toInt()
            // An empty or missing mime type rejects the document whatever its flags are.
            if (TextUtils.isEmpty(type)) {
                return false
            }
            // 4: delete supported, 8: directory supports create, 2: write supported
            if ((flags and 4) != 0) {
                return true
            }
            // For example, flags 8 on a directory returns true, while flags 8 on a plain file
            // falls through to the bit-2 test and returns false.
            if ("vnd.android.document/directory" == type && (flags and 8) != 0) {
                return true
            }
            return !TextUtils.isEmpty(type) && (flags and 2) != 0
        }

        /**
         * Returns the first status, in declaration order, whose range contains the code; if none
         * matches, error() throws IllegalStateException.
         */
        fun findStatusByCode(code: HttpResponseCode): HttpStatus =
            HttpStatus.values().find { code.value in it.range }
                ?: error("Invalid HTTP code ${code.value}")

        fun checkRadix(radix: Int) {
            // The bounds are inclusive, so radix 16 passes while 1 or 37 throws.
            if (radix !in 2..36) {
                throw IllegalArgumentException("radix $radix was not in valid range ${2..36}")
            }
        }

        /**
         * Only checked exceptions from close() are swallowed; a RuntimeException is rethrown to
         * the caller.
         */
        fun closeQuietly(cursor: Cursor?) {
            if (cursor != null) {
                try {
                    cursor.close()
                } catch (e: RuntimeException) {
                    throw e
                } catch (e: Exception) {
                    // ignored
                }
            }
        }

        /**
         * Converts using this view's display density; at density 2.0, value 8 gives 16f.
         */
        fun View.dp(value: Int): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics)

        fun charEquals(c: Char, other: Char, ignoreCase: Boolean): Boolean {
            if (c == other) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val upper = Character.toUpperCase(c)
            val otherUpper = Character.toUpperCase(other)
            // Comparing the lowercase forms of the uppercase forms also matches characters whose
            // uppercase forms differ but fold to the same lowercase.
            return upper == otherUpper || Character.toLowerCase(upper) == Character.toLowerCase(otherUpper)
        }

        /**
         * Returns true when the query yields at least one row; a null cursor or any query failure
         * gives false.
         */
        fun exists(context: Context, uri: Uri): Boolean {
            val resolver = context.contentResolver
            var cursor: Cursor? = null
            return try {
                cursor = resolver.query(uri, arrayOf("document_id"), null, null, null)
                cursor!!.count > 0
            } catch (e: Exception) {
                Log.w("DocumentFile", "Failed query: $e")
                false
            } finally {
                closeQuietly(cursor)
            }
        }

        fun createOpenDocumentTreeIntent(context: ComponentActivity): Intent {
            val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
            // Points the picker at the document found for the primary root with an empty path; if
            // none is found, the extra is stored as null.
            val file = DocumentFileLocator.find(StoragePath.create("primary", ""), context)
            intent.putExtra("android.provider.extra.INITIAL_URI", file?.c)
            return intent
        }

        fun isSuccess(code: HttpResponseCode): Boolean = HttpStatus.SUCCESS.contains(code.value)

        /**
         * Accepts either test, so a non-breaking space counts: it is a space character though not
         * Java whitespace.
         */
        fun isWhitespace(c: Char): Boolean = Character.isWhitespace(c) || Character.isSpaceChar(c)

        /**
         * Returns the column from the first row, or null when there is no row, the value is SQL
         * null, the cursor is null or the query throws.
         */
        fun queryForString(context: Context, uri: Uri, column: String): String? {
            val resolver = context.contentResolver
            var cursor: Cursor? = null
            try {
                cursor = resolver.query(uri, arrayOf(column), null, null, null)
                return if (cursor!!.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
            } catch (e: Exception) {
                Log.w("DocumentFile", "Failed query: $e")
                return null
            } finally {
                closeQuietly(cursor)
            }
        }

        fun setSurroundingText(info: EditorInfo, sequence: CharSequence?, selectionHead: Int, selectionEnd: Int) {
            // Extras are created on demand so the puts below always have a bundle to write into.
            if (info.extras == null) {
                info.extras = Bundle()
            }
            // The text is copied into a SpannableStringBuilder; a null sequence stores null under
            // the key.
            val builder = if (sequence != null) SpannableStringBuilder(sequence) else null
            info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder)
            // Selection head and end are stored as given, with no range check against the text.
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd)
        }

        fun buildResponse(s: ServiceResponse, bytes: ByteArray?): ServiceResponse {
            val body: RequestBody = if (bytes != null) BodyFactory.fromBytes(bytes) else EmptyBody
            return createResponse(s.status, s.headers, body)
        }
    }

    /**
     * Subclasses must implement these three; nothing in the companion calls them.
     */
    abstract fun setCacheEnabled(enabled: Boolean)

    abstract fun reset()

    abstract fun setRetryEnabled(enabled: Boolean)
}
