/*
 * Runs one of many small unrelated actions chosen by an integer kind, each reading its payload as
 * the type that kind expects. The actions build log and error messages, construct metadata
 * clients, serialization descriptors, database statements and SQLite helpers, release redundant
 * storage permissions and ping an HTTP/2 session. Kind and payload are fixed at construction, and
 * every invoke redoes the chosen branch's work because nothing is cached.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import builders.DescriptorBuilders
import calls.CallHolder
import com.afollestad.materialdialogs.internal.message.DialogContentLayout
import credentials.Credentials
import credentials.CredentialsProviderChain
import credentials.StaticCredentials
import descriptors.BuiltDescriptor
import descriptors.ContextDescriptor
import descriptors.Descriptor
import descriptors.DescriptorKinds
import endpoints.Endpoint
import engine.EngineConfig
import errors.IdentityResolutionException
import files.PathUtils
import http2.Http2Session
import identity.IdentityProvider
import imds.ImdsClient
import imds.ImdsClientBuilder
import imds.ImdsException
import java.io.File
import java.io.IOException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Ref
import persistence.AppDatabase
import persistence.StatementProvider
import profilecredentials.ProfileCredentialsProvider
import profiles.ProfileSection
import profiles.ProfileSource
import profiles.SsoTokenProvider
import regions.RegionProvider
import serializers.PolymorphicTypeSerializer
import signing.CanonicalRequest
import sqlite.DatabaseRef
import sqlite.OpenHelper
import sqlite.OpenHelperConfig
import storage.DocumentPaths
import sts.RoleConfig
import support.DescriptorSupport
import time.TimestampFormat
import transport.RequestUrl
import values.ValueSource

/**
 * Shared function body whose behaviour is selected by [kind], operating on [payload].
 */
class DispatchLambda(val kind: Int, val payload: Any?) : Function0<Any?> {
    /**
     * A payload of the wrong type for its kind raises ClassCastException. Any kind outside zero to
     * twenty-six falls through to the region failure message.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (payload as HttpClientEngine)
        1 -> "proxy select start: url=" + (payload as RequestUrl)
        2 -> {
            (payload as CallHolder).connection!!.cancel()
            Unit
        }
        3 -> "retrying request, attempt " + (payload as Ref.IntRef).element
        4 -> "resolved endpoint: " + (payload as Endpoint)
        5 -> "Attempting to resolve identity from " + (payload as IdentityProvider)
        // The exception is returned, not thrown, so the caller decides whether to raise it.
        6 -> IdentityResolutionException("No identity could be resolved from the chain: " + (payload as CredentialsProviderChain), null as Throwable?)
        7 -> {
            // The builder is configured by this lambda before the client is built from it, so the
            // client sees the profile settings.
            val configure = BuilderLambda(
                24,
                payload as ProfileSource
            )
            val builder = ImdsClientBuilder()
            configure.invoke(builder)
            ImdsClient(builder)
        }
        8 -> StringBuilder("obtained credentials from container metadata service; expiration=").append(((payload as Credentials) as StaticCredentials).expiration?.format(TimestampFormat.ISO_8601)).toString()
        9 -> {
            val configure = BuilderLambda(
                25,
                payload as ProfileSection
            )
            val builder = ImdsClientBuilder()
            configure.invoke(builder)
            ImdsClient(builder)
        }
        10 -> com.amplifyframework.storage.s3.transfer.worker.a_2.l(StringBuilder("Loading credentials from profile `"), (payload as ProfileCredentialsProvider).profile().name, '`')
        11 -> com.amplifyframework.storage.s3.transfer.worker.a_2.l(StringBuilder("Assuming role `"), (payload as RoleConfig).roleArn, '`')
        12 -> com.amplifyframework.storage.s3.transfer.worker.a_2.l(StringBuilder("Attempting to load token using token provider for sso-session: `"), (payload as SsoTokenProvider).ssoSessionName, '`')
        13 -> {
            val kindOpen = DescriptorKinds.POLYMORPHIC_OPEN
            val serializer = payload as PolymorphicTypeSerializer
            // Builds an open polymorphic descriptor with no element descriptors, then pairs it
            // with the serializer's base class.
            val descriptor = DescriptorBuilders.build("kotlinx.serialization.Polymorphic", kindOpen, arrayOf<Descriptor>(), BuilderLambda(26, serializer))
            val baseClass = serializer.baseClass
            ContextDescriptor(descriptor, baseClass)
        }
        14 -> {
            val descriptor = payload as BuiltDescriptor
            DescriptorSupport.cachedNames(descriptor, descriptor.elementNames)
        }
        15 -> androidx.lifecycle.Q_2.f(payload as androidx.lifecycle.b0_2)
        16 -> payload
        17 -> "Canonical request:\n" + (payload as CanonicalRequest).text
        18 -> (payload as DialogContentLayout).resources.getDimensionPixelSize(2131166460)
        19 -> (payload as Array<*>).iterator()
        20 -> {
            val statement = payload as StatementProvider
            val query = statement.createQuery()
            val database = statement.database as AppDatabase
            // Both checks run before the database is opened, so a call from the main thread or
            // inside a transaction fails before any statement is compiled.
            database.assertNotMainThread()
            database.assertNotInTransaction()
            database.openHelper().writableDatabase.compileStatement(query)
        }
        // Only SSLPeerUnverifiedException is turned into an empty list; other exceptions from the
        // supplied function propagate, and a non-list result fails the cast.
        21 -> try {
            (payload as Function0<*>).invoke() as List<*>
        } catch (ignored: SSLPeerUnverifiedException) {
            emptyList<Any?>()
        }
        22 -> ((payload as EngineConfig).source as ValueSource).current()
        // The same payload is read both as ImdsException for the status code and as Throwable for
        // its message.
        23 -> "Non retryable IMDS error: statusCode=" + (payload as ImdsException).statusCode + "; " + (payload as Throwable).message
        24 -> {
            val context = payload as Context
            val contentResolver = context.contentResolver
            // Only grants that are both readable and writable on the external storage documents
            // authority are considered, so other persisted grants are never released here.
            val persistedUris = contentResolver.persistedUriPermissions.filter {
                it.isReadPermission && it.isWritePermission && it.uri.authority == "com.android.externalstorage.documents"
            }.map {
                it.uri
            }
            val uniqueParents = persistedUris.mapNotNull {
                // For a path such as /tree/primary:Download this keeps primary:Download, and a
                // path without /tree/ is kept whole.
                it.path?.substringAfter("/tree/")
            }.map {
                // The set removes duplicates, so two URIs that map to the same absolute path
                // collapse to one entry and neither is released.
                DocumentPaths.buildAbsolutePath(context, it)
            }.toSet().toList().let { paths ->
                paths.filterNot { outerPath ->
                    // Filter out URIs which are sub-directories of another URI.
                    // Example, Permissions: Downloads, Downloads/Movies
                    // In this example 'Movies' would be filtered out
                    // 'Movies' is the sub-directory of 'Downloads'
                    paths.any { innerPath -> innerPath != outerPath && PathUtils.isChildOf(outerPath, innerPath) }
                }
            }
            persistedUris.forEach { uri ->
                // Remove storage permissions allowed for unnecessary paths
                val normalPath = DocumentPaths.buildAbsolutePath(context, (uri.path ?: "").substringAfter("/tree/"))

                // A URI is released only when its absolute path was dropped as nested under
                // another kept path.
                if (normalPath !in uniqueParents) {
                    contentResolver.releasePersistableUriPermission(uri, (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
                    Log.d("SimpleStorage", "Removed redundant URI permission => $uri")
                }
            }
            Unit
        }
        25 -> {
            val config = payload as OpenHelperConfig
            val name = config.name
            val callback = config.callback
            val context = config.context
            // The no-backup directory is used only when a name exists and the config asks for it;
            // otherwise the name is passed through unchanged.
            val helper: SQLiteOpenHelper = if (name == null || !config.useNoBackupDirectory) {
                OpenHelper(context, name, DatabaseRef(), callback)
            } else {
                OpenHelper(context, File(context.noBackupFilesDir, name).absolutePath, DatabaseRef(), callback)
            }

            // The write-ahead logging flag is applied before the helper is returned, so it is in
            // place before the caller opens a database.
            helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
            helper
        }
        26 -> {
            val session = payload as Http2Session
            try {
                // A failed ping does not propagate; the IOException fails the whole connection
                // instead.
                session.writer.ping(2, false, 0)
            } catch (e: IOException) {
                session.failConnection(e)
            }
            Unit
        }
        else -> "failed to resolve region from " + (payload as RegionProvider)
    }
}
