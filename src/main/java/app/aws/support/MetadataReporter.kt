/*
 * Builds nested metadata objects for an application-programming or configuration-upload event,
 * turns them into a string and hands that string to MetadataEventTask on a new thread; it also
 * holds separate static helpers for throwing parsed service errors, finishing a call's job and
 * tinting text-field icon buttons. Both event paths start from loadLoggedInUserAttributes, which
 * reads the stored user JSON. They add a device section only when a FirmwareMetadataRecord is
 * given, then an application or configuration section. reportConfigurationUploaded relies on
 * buildMetadataJson returning the string, while reportApplicationProgrammed builds and sends in
 * one step. The class and its companion hold no fields, so each method works only on its
 * arguments, stored preferences and flags.
 */
package app.aws.support

import J1.I_2

import J7.b0_2
import J7.e0_2
import J7.i0_2
import J7.o0_2
import J7.o_2

import K1.V_2
import K1.Z0_2

import Q.f0_2

import V5.t_2
import V5.v_2

import X7.Z_2

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView

import androidx.core.graphics.drawable.DrawableCompat

import c2.F0_2
import c2.M_2

import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.lanrovan.pa.utility.MainActivity

import java.text.SimpleDateFormat
import java.util.Date

import m1.p_2

import org.json.JSONException
import org.json.JSONObject

import r1.x_2

import app.device.BluetoothHelper
import app.device.FirmwareMetadataRecord
import app.device.PgeFile
import app.device.ProgrammingConstants
import app.calibration.DeviceRecord
import app.events.MetadataEventTask

import x2.H_2

/**
 * Collects and formats device configuration metadata for event logging.
 * Includes user information, device details, and firmware file information.
 */
abstract class MetadataReporter : f0_2 {

    // No-op callbacks.
    override fun a() {}

    override fun b() {}

    override fun c() {}

    companion object {

        /**
         * Adds an integer value to the JSON object under the given key.
         */
        @JvmStatic
        fun putIntValue(json: t_2, key: String, value: Int) {
            // The Int is wrapped in v_2 before it is stored with k, while string and other values
            // elsewhere in this class go through l directly.
            json.k(key, v_2(value))
        }

        /**
         * Loads the logged-in user's attributes from the stored preferences.
         */
        @JvmStatic
        fun loadLoggedInUserAttributes(): HashMap<String, String> {
            val attributes = HashMap<String, String>()

            val ins = BluetoothHelper.getInstance(MainActivity.getInstance())

            // The preference holds the user attributes as a JSON object in text form; a null or
            // empty value skips parsing and the method returns an empty map.
            val currentUserAttrs = BluetoothHelper.getPref("current_logged_in_user_attributes")

            if (!currentUserAttrs.isNullOrEmpty()) {
                try {
                    // Parse the JSON object
                    val jsonObject = JSONObject(currentUserAttrs)

                    // Iterate over the keys and fill the HashMap
                    val keys = jsonObject.keys()

                    // Keys are copied one at a time, so a JSONException thrown partway through
                    // leaves the keys already copied in the returned map rather than discarding
                    // them.
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // getString converts non-string JSON values to text, so every attribute
                        // ends up as a String whatever type it had in the stored JSON.
                        attributes[key] = jsonObject.getString(key)
                    }
                } catch (e: JSONException) {
                    // The parse failure is only printed; the caller still gets a map, possibly
                    // empty, and carries on building the event.
                    e.printStackTrace()
                }
            }

            return attributes
        }


        /**
         * Gathers and sends metadata for an application programming event.
         * Includes user information and device file metadata.
         *
         * @param appSummary PgeFile containing application details (size, version, etc.)
         * @param metadata Optional FirmwareMetadataRecord for hardware-specific details
         */
        @JvmStatic
        fun reportApplicationProgrammed(
            appSummary: PgeFile,
            metadata: FirmwareMetadataRecord?
        ) {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val timestamp = sdf.format(Date())

            // Build User Information section
            val userInfo = t_2()
            val userAttributes = loadLoggedInUserAttributes()
            // The size check only skips an empty loop; an empty userInfo is still added under
            // User_Information below, so that key is always present.
            if (userAttributes.size > 0) {
                for ((key, value) in userAttributes) {
                    userInfo.l(key, value)
                }
            }

            // Build Device Metadata section if available
            val deviceMetadata = t_2()
            // The device section is filled only for a non-null record, and the matching check when
            // the final object is assembled leaves the Device_Metadata key out entirely rather
            // than sending an empty section.
            if (metadata != null) {
                putIntValue(deviceMetadata, "Metadata Packet Version", metadata.headerVersion)
                // The platform name is looked up in ProgrammingConstants.deviceNames using the
                // record's fileName value, which the next line also stores as the numeric platform
                // ID.
                deviceMetadata.l("Application Platform", ProgrammingConstants.deviceNames[metadata.fileName])
                putIntValue(deviceMetadata, "Application Platform ID", metadata.fileName)
                // Some fields are read inside synchronized(metadata), each in its own block, so
                // the lock is held only for that single read and released before the next field is
                // read.
                putIntValue(deviceMetadata, "Application App ID", synchronized(metadata) { metadata.deviceName }.toInt())
                putIntValue(deviceMetadata, "Application App Category", metadata.application)
                putIntValue(deviceMetadata, "Application App Version Major", metadata.applicationVersion)
                putIntValue(deviceMetadata, "Application App Version Minor", metadata.minBootloaderVersion)
                putIntValue(deviceMetadata, "Bootloader App Version Major", metadata.size)
                putIntValue(deviceMetadata, "Bootloader App Version Minor", synchronized(metadata) { metadata.bootloaderMinor })
                putIntValue(deviceMetadata, "Calcon Flash Valid", synchronized(metadata) { metadata.awakeCommand }.toInt())
                putIntValue(deviceMetadata, "Calcon CRC", synchronized(metadata) { metadata.busType })
                putIntValue(deviceMetadata, "Calcon Length", synchronized(metadata) { metadata.resetCommandType })
                putIntValue(deviceMetadata, "CC Cal ID Cal", metadata.resetTime)
                putIntValue(deviceMetadata, "CC Cal ID BBRam", synchronized(metadata) { metadata.crc16 })
                putIntValue(deviceMetadata, "Calcon Flash Start Address", synchronized(metadata) { metadata.filePath })
                // The label is trimmed inside the lock so leading and trailing whitespace never
                // reaches the event text.
                deviceMetadata.l("System Tag", synchronized(metadata) { metadata.label.trim() })
            }

            // Build Application Metadata section
            val applicationMetadata = t_2()
            // The application section is always built from the PgeFile, whether or not a device
            // record was given.
            applicationMetadata.l("file_name", appSummary.fileName)
            applicationMetadata.l("device", appSummary.deviceName)
            applicationMetadata.l("application", appSummary.application)
            applicationMetadata.l("application version", appSummary.applicationVersion)
            applicationMetadata.l("min_bootloader_required", appSummary.minBootloaderVersion)
            applicationMetadata.l("size", appSummary.size)
            applicationMetadata.l("reset_ack", appSummary.resetAck)
            applicationMetadata.l("awake_command", appSummary.awakeCommand)
            applicationMetadata.l("device_bus", appSummary.busType)
            applicationMetadata.l("reset_command", appSummary.resetCommandType)
            applicationMetadata.l("reset_time", appSummary.resetTime)

            // Build final JSON
            val json = t_2()
            // Sections are added in a fixed order: user information, then optional device
            // metadata, then application metadata.
            json.k("User_Information", userInfo)
            if (metadata != null) {
                json.k("Device_Metadata", deviceMetadata)
            }
            json.k("Application_Metadata", applicationMetadata)

            // Send in background thread
            sendInBackground("Application Programmed", json.toString())
        }

        /**
         * Builds a JSON string containing all metadata for configuration upload event.
         * Includes user info, device metadata, and configuration data.
         *
         * @param configurationData DeviceRecord containing configuration details
         * @param metadata Optional FirmwareMetadataRecord for hardware-specific details
         */
        @JvmStatic
        fun buildMetadataJson(
            configurationData: DeviceRecord,
            metadata: FirmwareMetadataRecord?
        ): String {
            // Build User Information section
            val userInfo = t_2()
            // The user and device sections here repeat those in reportApplicationProgrammed field
            // for field; a change to either list must be made in both methods to keep the two
            // event types matching.
            val userAttributes = loadLoggedInUserAttributes()
            if (userAttributes.size > 0) {
                for ((key, value) in userAttributes) {
                    userInfo.l(key, value)
                }
            }

            // Build Device Metadata section if available
            val deviceMetadata = t_2()
            if (metadata != null) {
                putIntValue(deviceMetadata, "Metadata Packet Version", metadata.headerVersion)
                deviceMetadata.l("Application Platform", ProgrammingConstants.deviceNames[metadata.fileName])
                putIntValue(deviceMetadata, "Application Platform ID", metadata.fileName)
                putIntValue(deviceMetadata, "Application App ID", synchronized(metadata) { metadata.deviceName }.toInt())
                putIntValue(deviceMetadata, "Application App Category", metadata.application)
                putIntValue(deviceMetadata, "Application App Version Major", metadata.applicationVersion)
                putIntValue(deviceMetadata, "Application App Version Minor", metadata.minBootloaderVersion)
                putIntValue(deviceMetadata, "Bootloader App Version Major", metadata.size)
                putIntValue(deviceMetadata, "Bootloader App Version Minor", synchronized(metadata) { metadata.bootloaderMinor })
                putIntValue(deviceMetadata, "Calcon Flash Valid", synchronized(metadata) { metadata.awakeCommand }.toInt())
                putIntValue(deviceMetadata, "Calcon CRC", synchronized(metadata) { metadata.busType })
                putIntValue(deviceMetadata, "Calcon Length", synchronized(metadata) { metadata.resetCommandType })
                putIntValue(deviceMetadata, "CC Cal ID Cal", metadata.resetTime)
                putIntValue(deviceMetadata, "CC Cal ID BBRam", synchronized(metadata) { metadata.crc16 })
                putIntValue(deviceMetadata, "Calcon Flash Start Address", synchronized(metadata) { metadata.filePath })
                deviceMetadata.l("System Tag", synchronized(metadata) { metadata.label.trim() })
            }

            // Build Configuration Data section
            val configMetadata = t_2()
            // The configuration section is always built from the DeviceRecord and takes its labels
            // from the keys written here, not from the DeviceRecord field names.
            configMetadata.l("Metadata_Version", configurationData.model)
            configMetadata.l("Company",configurationData.company) //Company
            configMetadata.l("Plant", configurationData.plant) //Plant
            configMetadata.l("Area", configurationData.area)
            configMetadata.l("Device", configurationData.deviceType) //Device Type
            configMetadata.l("PlatformID", configurationData.firmware)
            configMetadata.l("TimeStamp",configurationData.timeStamp)
            // The device tag is trimmed like the System Tag in the device section, so surrounding
            // whitespace is not sent.
            configMetadata.l("Tag",configurationData.device.trim())
            configMetadata.l("Comment",configurationData.comment)
            configMetadata.l("Status",configurationData.operator)
            configMetadata.l("FileName",configurationData.fileName)
            configMetadata.l("Technician",configurationData.technician) //Technician
            configMetadata.l("Application",configurationData.application)
            configMetadata.l("AppVersion",configurationData.applicationVersion)
            configMetadata.l("BootloaderVersion",configurationData.bootloaderVersion)
            configMetadata.l("CalConID",configurationData.calconId)
            configMetadata.l("CalConLength",configurationData.calconLength)
            configMetadata.l("CalConFlashStartAddress",configurationData.calconAddress)
            configMetadata.l("CalConCRC",configurationData.calconCrc) //CRC Value
            configMetadata.l("GPS",configurationData.gps)
            configMetadata.l("DeviceMetadataVersion",configurationData.notes)
            configMetadata.l("AsFound_AsLeft",configurationData.state)
            configMetadata.l("MainBoardSerialNumber",configurationData.idTagSerial)
            configMetadata.l("Metadata_Version",configurationData.model)
            configMetadata.l("Metadata_Version",configurationData.model)
            configMetadata.l("Metadata_Version",configurationData.model)


            // Build final JSON
            val json = t_2()
            json.k("User_Information", userInfo)
            if (metadata != null) {
                json.k("Device_Metadata", deviceMetadata)
            }
            // Unlike the programming event, this object carries Configuration_Data_Metadata
            // instead of Application_Metadata.
            json.k("Configuration_Data_Metadata", configMetadata)

            // The string is only returned; sending is left to the caller, which lets
            // reportConfigurationUploaded or others reuse the same text.
            return json.toString()
        }

        /**
         * Starts a background thread to send the event.
         */
        @JvmStatic
        fun sendInBackground(eventTitle: String, jsonMetadata: String) {
            // A new thread is started for every event and never joined, so the caller returns at
            // once and any failure happens only inside MetadataEventTask; note its constructor
            // takes the JSON first and the title second, the reverse of this method's parameters.
            Thread(MetadataEventTask(jsonMetadata, eventTitle)).start()
        }


        /**
         * Reports a configuration uploaded event.
         * Gathers user information, device metadata, and configuration details, then sends them.
         *
         * @param configurationData DeviceRecord containing configuration details to upload
         * @param metadata Optional FirmwareMetadataRecord for hardware-specific details
         */
        @JvmStatic
        fun reportConfigurationUploaded(
            configurationData: DeviceRecord,
            metadata: FirmwareMetadataRecord?
        ) {
            // Builds the full string on the calling thread before any thread is started, so
            // parsing of stored user attributes happens here.
            val configMetadata = MetadataReporter.buildMetadataJson(configurationData, metadata)
            MetadataReporter.sendInBackground("Configuration Data Uploaded", configMetadata)
        }

        /**
         * Records the error details and the request id on the exception's metadata.
         */
        @JvmStatic
        fun setErrorMetadata(exception: R0.b_2, response: H2.a_2, errorDetails: l2.a_2?) {
            // The ?. calls make the detail values null when errorDetails is null, as happens when
            // a response could not be parsed at all.
            p_2.t(exception.b_3().a, g2.f_2.d, errorDetails?.b())
            p_2.t(exception.b_3().a, g2.f_2.e, errorDetails?.a())
            // The request id comes from the x-amz-request-id response header and is read on every
            // call, whether or not it is present.
            p_2.t(exception.b_3().a, g2.f_2.h, response.b.get("x-amz-request-id"))
            // The whole response object is stored as well, so the exception keeps a reference to
            // it.
            exception.b_3().a.a(g2.f_2.g, response)
        }

        /**
         * Reads the error response, maps its error code to an exception and throws it.
         */
        @JvmStatic
        suspend fun throwUploadError(context: O2.a_2, call: C2.m_2): Nothing {
            // The payload can be null; the branch below decides whether that is acceptable.
            val payload = x_2.s(call.r.c)
            val wrappedResponse = ResponseUtils.withPayload(call.r, payload)
            val wrappedCall = C2.m_2.a(call, wrappedResponse)
            val errorDetails = try {
                // A null payload is accepted only when the response's a value equals H_2.A, giving
                // a default b2.c_2 instead of parsed details.
                if (payload == null && call.r.a == H_2.A) {
                    b2.c_2()
                } else {
                    if (payload == null) {
                        // This exception does not escape as is: the catch below wraps it in F0_2
                        // and attaches the response before rethrowing.
                        throw IllegalStateException("unable to parse error from empty response")
                    }
                    K1.b_2.o(payload)
                }
            } catch (e: Exception) {
                val parseException = F0_2(e)
                // Parse failures get response metadata with null details, so only the request id
                // and response are recorded on them.
                K1.b_2.s(parseException, wrappedCall.r, null)
                throw parseException
            }
            // Codes are compared with exact, case-sensitive string equality; only "NoSuchUpload"
            // gets M_2, which is also tagged with g2.g_2.Client, and every other code becomes F0_2
            // with the message from errorDetails.b.
            val exception = if (errorDetails.a == "NoSuchUpload") {
                M_2().also { it.t.a.a(g2.f_2.f, g2.g_2.Client) }
            } else {
                F0_2(errorDetails.b)
            }
            // Metadata is attached before throwing, so whoever catches the exception sees the
            // parsed details; the return type Nothing holds because every path ends in a throw.
            K1.b_2.s(exception, wrappedResponse, errorDetails)
            throw exception
        }

        /**
         * Reads the error response, maps its error code to an exception and throws it.
         */
        @JvmStatic
        suspend fun throwUserPoolError(context: O2.a_2, call: C2.m_2): Nothing {
            val payload = x_2.s(call.r.c)
            val wrappedResponse = ResponseUtils.withPayload(call.r, payload)
            val wrappedCall = C2.m_2.a(call, wrappedResponse)
            val errorDetails = try {
                // Both the response's b value and the payload are handed to the parser, so the
                // code can come from either.
                m2.b_2.a(call.r.b, payload)
            } catch (e: Exception) {
                // The message names the awsJson1_1 format; the original exception is kept as the
                // cause.
                val parseException = I_2("Failed to parse response as 'awsJson1_1' error", e)
                setErrorMetadata(parseException, wrappedCall.r, null)
                throw parseException
            }
            // Each known error code selects its own builder, called with the context and wrapped
            // call; any code not listed, including a case variant of one, falls to the generic I_2
            // carrying errorDetails.b as its message.
            val exception = when (errorDetails.a) {
                "InvalidPasswordException" -> V_2(4).a(context, wrappedCall)
                "NotAuthorizedException" -> V_2(11).a(context, wrappedCall)
                "InvalidLambdaResponseException" -> V_2(2).a(context, wrappedCall)
                "InvalidSmsRoleAccessPolicyException" -> V_2(5).a(context, wrappedCall)
                "InvalidSmsRoleTrustRelationshipException" -> V_2(6).a(context, wrappedCall)
                "MFAMethodNotFoundException" -> V_2(10).a(context, wrappedCall)
                "ForbiddenException" -> E1.b_2(23).a(context, wrappedCall)
                "UserNotFoundException" -> Z0_2(0).a(context, wrappedCall)
                "UserNotConfirmedException" -> V_2(29).a(context, wrappedCall)
                "InternalErrorException" -> V_2(0).a(context, wrappedCall)
                "SoftwareTokenMFANotFoundException" -> V_2(19).a(context, wrappedCall)
                "ExpiredCodeException" -> E1.b_2(22).a(context, wrappedCall)
                "UserLambdaValidationException" -> V_2(28).a(context, wrappedCall)
                "UnexpectedLambdaException" -> V_2(23).a(context, wrappedCall)
                "TooManyRequestsException" -> V_2(21).a(context, wrappedCall)
                "InvalidParameterException" -> V_2(3).a(context, wrappedCall)
                "ResourceNotFoundException" -> V_2(14).a(context, wrappedCall)
                "CodeMismatchException" -> E1.b_2(15).a(context, wrappedCall)
                "PasswordResetRequiredException" -> V_2(12).a(context, wrappedCall)
                "AliasExistsException" -> E1.b_2(11).a(context, wrappedCall)
                "InvalidUserPoolConfigurationException" -> V_2(7).a(context, wrappedCall)
                else -> I_2(errorDetails.b)
            } as I_2
            // The cast above requires every builder result to be an I_2; one that is not would
            // throw ClassCastException before this metadata is attached.
            setErrorMetadata(exception, wrappedResponse, errorDetails)
            throw exception
        }

        /**
         * Completes the call's job; while it is still running, cancels the response body first.
         * Then waits for the job to finish.
         */
        @JvmStatic
        suspend fun completeCall(call: C2.m_2) {
            // If the call's context has no element under e0_2.q, or it is not an o_2, the method
            // returns without touching the job or the body.
            val job = call.u.get(e0_2.q) as? o_2 ?: return
            (job as i0_2).R()
            // The same job must also be an i0_2 and an o0_2; either cast throws ClassCastException
            // otherwise.
            val jobSupport = job as o0_2
            // The body cancellation and logging run only when x() returns a b0_2; other states
            // skip straight to E().
            if (jobSupport.x() is b0_2) {
                // qualifiedName is null only for local or anonymous classes, so for the named
                // class C2.m_2 the throw is not reached.
                val loggerName = C2.m_2::class.qualifiedName
                    ?: throw IllegalArgumentException("logger<T> cannot be used on an anonymous object")
                n4.a_2.i(call.u, loggerName).c(null, x2.z_2.q)
                // runCatching swallows any failure from cancelling the body, so the d() call after
                // it still runs.
                runCatching {
                    (call.r.c as? x2.p_2)?.readFrom()?.cancel(null)
                }
                (call.v as t8.m_2).d()
            }
            // E() runs on every path that passed the early return, whether or not the cancellation
            // branch ran.
            jobSupport.E()
        }


        /**
         * Special case of applying a text view icon tint
         *
         * @see applyIconTint
         */
        @JvmStatic
        fun applyStatefulIconTint(
            boxView: TextInputLayout,
            button: CheckableImageButton,
            iconTint: ColorStateList?,
        ) {
            val iconDrawable = button.drawable
            // A null drawable, null tint or non-stateful tint leaves the icon untouched;
            // applyIconTint covers the non-stateful case.
            if (button.drawable == null || iconTint == null || !iconTint.isStateful) return

            // TextInputLayout state is applied to the CheckableImageButton via a view state prior to
            // the drawable state, so make sure that both are taken into account for coloring
            val mergedState =
                IntArray(boxView.drawableState.size + button.drawableState.size).apply {
                    // Layout states are copied first and button states after them; for example a
                    // focused layout and checked button give [focused, checked], so a tint entry
                    // needing both states matches.
                    System.arraycopy(boxView.drawableState, 0, this, 0, boxView.drawableState.size)
                    System.arraycopy(button.drawableState, 0, this, boxView.drawableState.size, button.drawableState.size)
                }
            val color = iconTint.getColorForState(mergedState, iconTint.defaultColor)
            // mutate() keeps the tint from spreading to other drawables that share the same
            // constant state.
            val tintedDrawable = iconDrawable.mutate()
            // The resolved color is applied as a single-color list, so the icon will not follow
            // later state changes until this method is called again.
            DrawableCompat.setTintList(tintedDrawable, ColorStateList.valueOf(color))
            button.setImageDrawable(tintedDrawable)
        }

        /**
         * Updates the button's focusable, clickable and long-clickable state from its listeners.
         */
        @JvmStatic
        fun updateClickableState(button: CheckableImageButton, longClickListener: View.OnLongClickListener?) {
            val isClickable = button.hasOnClickListeners()
            val isLongClickable = longClickListener != null
            // Focus follows either listener; for example a long-click listener alone gives
            // focusable true but clickable and pressable false.
            val isFocusable = isClickable || isLongClickable
            button.isFocusable = isFocusable
            button.isClickable = isClickable
            button.isPressable = isClickable
            button.isLongClickable = isLongClickable
            // Accessibility importance follows focusability, so a button with no listeners is
            // hidden from accessibility services.
            button.importantForAccessibility =
                if (isFocusable) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        /**
         * General tinting: applies the tint and optional tint mode to a mutated copy of the
         * button's drawable, resolving a stateful tint against the layout and button states merged
         * in that order.
         */
        @JvmStatic
        fun applyIconTint(
            boxView: TextInputLayout,
            button: CheckableImageButton,
            iconTint: ColorStateList?,
            iconTintMode: PorterDuff.Mode?,
        ) {
            val iconDrawable =
                button.drawable?.mutate()?.let { drawable ->
                    if (iconTint != null && iconTint.isStateful) {
                        // TextInputLayout state is applied to the CheckableImageButton via a view state prior to
                        // the drawable state, so make sure that both are taken into account for coloring
                        val mergedState =
                            IntArray(boxView.drawableState.size + button.drawableState.size).apply {
                                System.arraycopy(boxView.drawableState, 0, this, 0, boxView.drawableState.size)
                                System.arraycopy(
                                    button.drawableState,
                                    0,
                                    this,
                                    boxView.drawableState.size,
                                    button.drawableState.size
                                )
                            }
                        val color = iconTint.getColorForState(mergedState, iconTint.defaultColor)
                        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color))
                    } else {
                        // A non-stateful tint is applied as is, and a null tint clears any tint on
                        // the drawable.
                        DrawableCompat.setTintList(drawable, iconTint)
                    }
                    // A null mode leaves the drawable's current tint mode unchanged.
                    iconTintMode?.let { iconTintMode ->
                        DrawableCompat.setTintMode(drawable, iconTintMode)
                    }
                    drawable
                }
            // The drawable is set again only when mutate() returned a different object; a null
            // drawable gives null on both sides, so nothing is set.
            if (button.drawable != iconDrawable) {
                button.setImageDrawable(iconDrawable)
            }
        }

        /**
         * Maps a scale type index to an [ImageView.ScaleType]; other indices give CENTER.
         */
        @JvmStatic
        fun scaleTypeFromIndex(index: Int): ImageView.ScaleType =
            when (index) {
                // Index 4 is not listed, so it yields CENTER, as does any index below 0 or above
                // 6.
                0 -> ImageView.ScaleType.FIT_XY
                1 -> ImageView.ScaleType.FIT_START
                2 -> ImageView.ScaleType.FIT_CENTER
                3 -> ImageView.ScaleType.FIT_END
                5 -> ImageView.ScaleType.CENTER_CROP
                6 -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.CENTER
            }

        /**
         * Copies the map into a [LinkedHashMap], converting each list value.
         */
        @JvmStatic
        fun Map<*, *>.copyListValues(): LinkedHashMap<Any?, Any?> {
            // The result keeps the source map's iteration order, because entries are inserted in
            // the order they are visited.
            val result = LinkedHashMap<Any?, Any?>(n7.x_2.x(size))
            for ((key, value) in this) {
                // Every value must be a List; a null or non-list value makes the cast throw and
                // stops the copy.
                result[key] = n7.l_2.V(value as List<*>)
            }
            return result
        }

        /**
         * Wraps the serializer so that it accepts null, unless its descriptor already does.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T : Any> T7.a_2<T>.asNullable(): T7.a_2<T?> =
            if (!descriptor.g()) Z_2(this) else this as T7.a_2<T?>

        /**
         * The flag is read on each call, so a change to SupportFlags.enabled takes effect on the
         * next call.
         */
        @JvmStatic
        fun isEnabled(): Boolean = SupportFlags.enabled

        // No-op hooks: each one accepts its context and ignores it.
        @JvmStatic
        fun observeContext(context: o2.g_2) {}

        @JvmStatic
        fun inspectContext(context: o2.g_2) {}

        /**
         * o2.e_2 has five hooks here, the most of any type; since all of them do nothing, calling
         * them in any order has no effect.
         */
        @JvmStatic
        fun observeContext(context: o2.e_2) {}

        @JvmStatic
        fun inspectContext(context: o2.e_2) {}

        @JvmStatic
        fun peekContext(context: o2.e_2) {}

        @JvmStatic
        fun visitContext(context: o2.e_2) {}

        @JvmStatic
        fun checkContext(context: o2.e_2) {}

        @JvmStatic
        fun observeContext(context: o2.h_2) {}

        @JvmStatic
        fun inspectContext(context: o2.h_2) {}

        @JvmStatic
        fun peekContext(context: o2.h_2) {}

        /**
         * Overloads are picked at compile time by the argument's static type, so an o2.f_2
         * argument lands here even though every overload does nothing.
         */
        @JvmStatic
        fun observeContext(context: o2.f_2) {}

        @JvmStatic
        fun inspectContext(context: o2.f_2) {}
    }
}
