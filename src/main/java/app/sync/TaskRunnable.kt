/*
 * Packs many unrelated deferred actions into one Runnable: run switches on kind and casts target
 * and argument to the types that branch expects. A caller builds an instance with a matching kind
 * and pair of objects, then hands it to whatever thread or executor should run it. If the types
 * don't match, the casts throw ClassCastException at run time. Some branches touch state owned by
 * other classes, such as the ConfigDataSync paging fields or the objects locked in ProvidedSlot
 * and DeferredValues. Kinds 10 and 11 report their outcome through a TaskCompletionSource, and
 * kinds 12 and 14 pair a command with a guaranteed release.
 */
package app.sync

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.display.DelayedTask
import app.display.ReleaseHandle
import com.amplifyframework.auth.AuthException
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.category.Category
import com.amplifyframework.storage.s3.operation.AWSS3StorageDownloadFileOperation
import com.amplifyframework.storage.s3.operation.AWSS3StoragePathUploadFileOperation
import com.amplifyframework.storage.s3.operation.AWSS3StorageUploadFileOperation
import com.amplifyframework.storage.s3.operation.AWSS3StorageUploadInputStreamOperation
import com.amplifyframework.storage.s3.request.AWSS3StorageDownloadFileRequest
import com.amplifyframework.storage.s3.request.AWSS3StoragePathUploadRequest
import com.amplifyframework.storage.s3.request.AWSS3StorageUploadRequest
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import com.lanrovan.pa.utility.authentication.CreateUserAccount
import com.lanrovan.pa.utility.authentication.OneTimePin
import app.router.DeferredValues
import app.router.ProvidedSlot
import androidx.core.content.res.ResourcesCompat.FontCallback
import com.google.firebase.inject.Deferred
import app.logging.AppLogger
import com.google.firebase.inject.Provider
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import app.device.BluetoothHelper
import app.device.ProgressDialog
import java.util.Random
import java.util.concurrent.Callable

/* One Runnable for several deferred actions; kind selects which one runs. */
class TaskRunnable(val target: Any?, val kind: Int, val argument: Any?) : Runnable {

    /**
     * Stores the email as target and the activity as argument; kind 16 has no explicit branch, so
     * run falls to the else case, which expects exactly this pairing.
     */
    constructor(createUserAccount: CreateUserAccount, email: String) : this(email, 16, createUserAccount)

    /**
     * Each branch returns straight after its own work, so one call runs exactly one action.
     */
    override fun run() {
        when (kind) {
            0 -> {
                if (ConfigDataSync.syncEnabled) {
                    // The page counter is advanced before fetching, and loading is cleared only
                    // after syncConfigData returns; when syncing is disabled neither field
                    // changes.
                    ConfigDataSync.page++
                    val nextPage = target as String
                    AppLogger.log("Sync Config Data ", "Next page request " + nextPage)
                    ConfigDataSync.syncConfigData(nextPage, argument as ProgressDialog)
                    ConfigDataSync.loading = false
                }
                return
            }
            1 -> {
                val providedSlot = target as ProvidedSlot
                val valueHolder = argument as Provider<Any?>
                // A second provide on the same slot fails here, before the lock is taken, so the
                // first provider is never replaced.
                if (providedSlot.delegate !== ProvidedSlot.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The waiting handler is taken out and the provider installed in one step under
                // the slot's lock, so other code synchronized on the slot cannot interleave; the
                // captured handler is then invoked outside the lock.
                val handler: Deferred.DeferredHandler<Any?>? = synchronized(providedSlot) {
                    val current = providedSlot.handler
                    providedSlot.handler = null
                    providedSlot.delegate = valueHolder
                    current
                }
                handler?.handle(valueHolder)
                return
            }
            2 -> {
                val deferredValues = target as DeferredValues
                val valueHolder = argument as Provider<Any?>
                synchronized(deferredValues) {
                    // While values is null the provider is queued in pending without calling get;
                    // once values exists, get is called at once and only its result is kept.
                    if (deferredValues.values == null) {
                        deferredValues.pending.add(valueHolder)
                    } else {
                        deferredValues.values.add(valueHolder.get())
                    }
                }
                return
            }
            3 -> {
                (target as FontCallback).onFontRetrieved(argument as Typeface)
                return
            }
            4 -> {
                (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
                return
            }
            5 -> {
                (target as Category<*>).initialize(argument as Context)
                return
            }
            6 -> {
                (target as AWSS3StorageDownloadFileOperation).start()
                return
            }
            7 -> {
                (target as AWSS3StoragePathUploadFileOperation).start()
                return
            }
            8 -> {
                (target as AWSS3StorageUploadFileOperation).start()
                return
            }
            9 -> {
                (target as AWSS3StorageUploadInputStreamOperation).start()
                return
            }
            10 -> {
                val resultCallback = argument as TaskCompletionSource<Any?>
                val firebaseMessaging = target as FirebaseMessaging
                try {
                    // Tasks.await blocks this thread until the token task finishes; a failed or
                    // interrupted wait is caught below and passed to the completion source instead
                    // of escaping run.
                    resultCallback.setResult(Tasks.await(firebaseMessaging.token))
                } catch (e: Exception) {
                    resultCallback.setException(e)
                }
                return
            }
            11 -> {
                val resultCallback = argument as TaskCompletionSource<Any?>
                val source = target as Callable<*>
                try {
                    // Any Exception from call becomes the task's failure; Errors are not caught
                    // and propagate out of run.
                    resultCallback.setResult(source.call())
                } catch (e: Exception) {
                    resultCallback.setException(e)
                }
                return
            }
            12 -> {
                val command = argument as Runnable
                val releaseHandle = target as ReleaseHandle
                try {
                    // The finally block releases the handle even when the command throws, and that
                    // exception still propagates after the release.
                    command.run()
                } finally {
                    releaseHandle.release()
                }
                return
            }
            13 -> {
                // On API 28 and above an asynchronous main-thread Handler is used, whose messages
                // are not held back by synchronization barriers.
                val handlerA = if (Build.VERSION.SDK_INT >= 28) Handler.createAsync(Looper.getMainLooper()) else Handler(Looper.getMainLooper())
                // max(1000, 1) is 1000, so nextInt yields 0 to 999 and the delay falls between
                // 5000 and 5999 ms; for example 250 gives 5250 ms.
                val nextInt = Random().nextInt(Math.max(1000, 1))
                handlerA.postDelayed(DelayedTask(argument as Context, 1), (nextInt + 5000).toLong())
                return
            }
            14 -> {
                val command = target as Runnable
                val releaseHandle = argument as ReleaseHandle
                try {
                    // Same pattern as kind 12 with the roles swapped: here target is the command
                    // and argument is the handle.
                    command.run()
                } finally {
                    releaseHandle.release()
                }
                return
            }
            15 -> {
                // Toast needs a Looper thread, so this kind must run on one such as the main
                // thread.
                Toast.makeText((target as CreateUserAccount).applicationContext, (argument as AuthException).message, 0).show()
                return
            }
            else -> {
                val createUserAccount = argument as CreateUserAccount
                BluetoothHelper.getInstance(createUserAccount)
                val email = target as String
                // The email is saved under "login_email" and is also forwarded to OneTimePin as
                // the "CompanyEmail" extra.
                BluetoothHelper.setPref("login_email", email)
                Toast.makeText(createUserAccount.applicationContext, "Signup successful", 0).show()
                val bundle = Bundle()
                bundle.putString("CompanyEmail", email)
                val intent = Intent(createUserAccount.applicationContext, OneTimePin::class.java)
                intent.addFlags(32768)
                intent.addFlags(268435456)
                intent.putExtras(bundle)
                createUserAccount.startActivity(intent)
                // finish closes the sign-up activity only after the OneTimePin screen has been
                // started.
                createUserAccount.finish()
                return
            }
        }
    }
}
