/*
 * Adapts one captured object to many single-method callback interfaces. Each override casts target
 * to the type its call site needs. Where one method serves several uses, it branches on kind, and
 * any unmatched kind falls into the else branch. A wrong pairing of kind and target fails at run
 * time with a ClassCastException, not at compile time. Routers also feed each other: the cleanup
 * in execute builds a kind 6 router and hands it to EventStore.withCursor, so its apply branch
 * records dropped events inside the same transaction that then deletes those rows.
 */
package app.router

import alert.DialogParams
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.database.Cursor
import android.os.BaseBundle
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import callbacks.ResultCallback
import clicks.ClickAction
import com.amplifyframework.core.Action
import com.amplifyframework.core.async.Cancelable
import com.amplifyframework.datastore.storage.LocalStorageAdapter
import com.amplifyframework.datastore.storage.StorageItemChange
import datastore.ObserveQueryExecutor
import datastore.PersistentModelVersion
import datastore.SQLiteStorageAdapter
import devmenu.HideAction
import com.amplifyframework.devmenu.DeveloperMenuActivity
import pinpoint.AWSPinpointPushNotificationsPlugin
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.firebase.messaging.FirebaseMessaging
import messaging.BindRequest
import messaging.TopicsSubscriber
import messaging.WakeLockHolder
import com.lanrovan.pa.utility.MainActivity
import common.CallListener
import common.ListenerFactory
import common.NetworkCall
import compat.ActivityHelper
import dialogs.DialogBuilder
import disposables.DisposableResource
import emitters.CompletionEmitter
import eventstore.CursorFunction
import eventstore.EventStore
import functions.ThrowingFunction
import functions.ThrowingPredicate
import functions.ThrowingRunnable
import guard.GuardedSection
import metrics.DropReason
import metrics.MetricsSnapshot
import model.PermissionResult
import com.google.android.material.snackbar.Snackbar
import permissions.ActivityHost
import permissions.CancelClickListener
import permissions.DialogClickListener
import permissions.PermissionHandler
import reactive.EmitterSubscriber
import readers.CursorHandler
import requests.PermissionRequest
import results.ActivityResultForwarder
import tasks.CompletionListener
import tasks.PendingTask
import tasks.SuccessListener
import tasks.TaskContinuation
import transactions.TransactionWork
import transport.EventContext
import upload.Uploader
import upload.WorkInitializer
import java.io.IOException
import java.util.concurrent.ScheduledFuture

// One callback object for many call sites: [kind] selects the body, [target] is the captured receiver.
class TaskRouter(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : InstanceFactory,
    GuardedSection,
    CursorFunction,
    ThrowingRunnable,
    ThrowingPredicate,
    EmitterSubscriber,
    Cancelable,
    ThrowingFunction,
    HideAction,
    CompletionListener,
    SuccessListener,
    TaskContinuation,
    ListenerFactory,
    ActivityResultCallback<Any?> {
    /**
     * Ignores both the call and kind and hands back the captured listener, so every call created
     * through this factory instance shares one listener object.
     */
    override fun create(call: NetworkCall): CallListener =
        target as CallListener

    override fun apply(input: Any?): Any? {
        // Kind 6 reads the per-transport count cursor built by execute kind 3. Every other kind
        // treats the input as an iterator for the storage adapter.
        return when (kind) {
            6 -> {
                val query = input as Cursor
                val callback = target as EventStore
                // Columns follow the GROUP BY query in execute kind 3: column 0 is COUNT(*) and
                // column 1 is transport_name. Rows (5, T1) and (2, T2) record two drops of 5 and
                // 2, both as too old. An empty cursor records nothing.
                while (query.moveToNext()) {
                    val count: Int = query.getInt(0)
                    val transportName = query.getString(1)
                    callback.recordDroppedEvent(count, DropReason.MESSAGE_TOO_OLD, transportName)
                }
                // The kind 3 caller ignores this value; only the recorded drops matter.
                null
            }
            else -> {
                val cursor = input as Iterator<*>
                val adapter = target as SQLiteStorageAdapter
                SQLiteStorageAdapter.a(adapter, cursor)
            }
        }
    }

    /**
     * Ignores the container, so the same captured instance is returned on every request.
     */
    override fun provide(container: InstanceContainer): Any? =
        target

    override fun subscribe(emitter: CompletionEmitter) {
        val adapter = target as LocalStorageAdapter
        PersistentModelVersion.b(adapter, emitter)
    }

    /**
     * Cancelling is nothing more than disposing the captured resource; kind is not consulted.
     */
    override fun cancel() {
        (target as DisposableResource).dispose()
    }

    /**
     * Kind 14 hands the task to the push plugin. Kind 17 completes the wakeful intent. Kind 18
     * completes the bind request with a null result. Any other kind cancels the captured future.
     * The task's outcome is never inspected here.
     */
    override fun onComplete(task: PendingTask) {
        when (kind) {
            14 -> {
                val plugin = target as AWSPinpointPushNotificationsPlugin
                AWSPinpointPushNotificationsPlugin.b(plugin, task)
            }
            17 -> {
                WakeLockHolder.completeWakefulIntent(target as Intent)
            }
            18 -> {
                val b = target as BindRequest
                b.taskCompletionSource.trySetResult(null)
            }
            else -> {
                val future = target as ScheduledFuture<*>
                // Passing false means a run already in progress is not interrupted; only a run
                // that has not started is prevented.
                future.cancel(false)
            }
        }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            15 -> {
                val firebaseMessaging = target as FirebaseMessaging
                val subscriber = result as TopicsSubscriber
                // A sync needs all three conditions: auto-init enabled, a pending topic operation
                // in the store, and no sync already scheduled or running. The cheap checks come
                // first, before the lock is taken.
                if (firebaseMessaging.isAutoInitEnabled && subscriber.store.nextTopicOperation != null) {
                    // The flag is read under the subscriber's own lock. The sync starts only when it
                    // is false and both earlier checks pass.
                    val scheduled = synchronized(subscriber) {
                        subscriber.syncScheduledOrRunning
                    }
                    if (!scheduled) {
                        // A delay of zero seconds requests the sync right away.
                        subscriber.syncWithDelaySecondsInternal(0L)
                    }
                }
            }
            else -> {
                // Any kind other than 15 treats the result as update info for the main activity.
                val info = result as AppUpdateInfo
                val activity = target as MainActivity
                val options = AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE)
                // Starting a flexible update flow is tried first. The install status is checked
                // for the ready-to-install notice only when that branch is not taken.
                if (info.updateAvailability() == 2 && info.isUpdateTypeAllowed(options)) {
                    try {
                        // The update manager starts the flow only once per update info: a later
                        // onSuccess with the same info does not start a second flow. 123 is the
                        // request code that comes back with the result of this flow.
                        activity.appUpdateManager.startUpdateFlowForResult(info, activity, options, 123)
                    } catch (e: IntentSender.SendIntentException) {
                        // A failed send is only printed; no notice and no retry follow.
                        e.printStackTrace()
                    }
                } else if (info.installStatus() == 11) {
                    // The non-null assertion throws if the activity has no content view when this
                    // callback arrives.
                    val rootView = activity.findViewById<View>(android.R.id.content)!!.rootView
                    val notice = Snackbar.make(rootView, "New app is ready!", -2)
                    // The action is a ClickAction of kind 6 on the activity; the snackbar itself
                    // only shows the prompt.
                    notice.setAction("Install", ClickAction(6, activity))
                    // The color is applied to the action button, which is reached by casting the
                    // snackbar view's first child to its content layout. This depends on that view
                    // hierarchy.
                    val alertAccent = activity.resources.getColor(2131099780)
                    ((notice.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(alertAccent)
                    notice.show()
                }
            }
        }
    }

    /**
     * Kind 21 forwards an activity result along with the forwarder's stored request code. Every
     * other kind handles a map of permission name to granted flag.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            21 -> {
                val activityResult = result as ActivityResult
                val forwarder = target as ActivityResultForwarder
                val storage = forwarder.storage as ActivityHost
                storage.onResult(forwarder.requestCode, activityResult.resultCode, activityResult.data)
            }
            else -> {
                val grants = result as Map<*, *>
                val request = target as PermissionRequest
                // Builds one result per map entry. For example, {CAMERA: true, MIC: false}, where
                // MIC has no rationale left, gives two results, and only the second is permanently
                // denied.
                val results = ArrayList<PermissionResult>(grants.size)
                for (entry in grants.entries) {
                    val permission = entry.key as String
                    val granted = entry.value as Boolean
                    // Denied without a rationale to show means the user chose "don't ask again".
                    var permanentlyDenied = false
                    if (!granted && !ActivityHelper.shouldShowRationale(request.activity as Activity, permission)) {
                        permanentlyDenied = true
                    }
                    results.add(PermissionResult(granted, permission, permanentlyDenied))
                }
                val handler = request.handler as PermissionHandler
                // An empty map skips everything, including the callback, which stays set.
                if (results.isNotEmpty()) {
                    val deniedForever = ArrayList<PermissionResult>()
                    for (item in results) {
                        if (item.permanentlyDenied) {
                            deniedForever.add(item)
                        }
                    }
                    val state = handler.state
                    // With no permanent denials, the callback receives whether every permission
                    // was granted, and a toast appears if any was not. With any permanent denial,
                    // a cancel/ok dialog is shown and the callback receives false, even if other
                    // permissions were granted.
                    if (deniedForever.isEmpty()) {
                        val allGranted = results.all { it.granted }
                        if (!allGranted) {
                            Toast.makeText((state.host as ActivityHost).activity(), 2132017442, 0).show()
                        }
                        val callback = state.callback as ResultCallback?
                        callback?.invoke(allGranted)
                        // Clearing after the call means a later result finds no callback and
                        // invokes nothing.
                        state.callback = null
                    } else {
                        val activity = (state.host as ActivityHost).activity()
                        val builder = DialogBuilder(activity)
                        val params = builder.params as DialogParams
                        params.title = params.context.getText(2132017453)
                        val cancelListener = CancelClickListener()
                        params.negativeText = params.context.getText(android.R.string.cancel)
                        params.negativeListener = cancelListener
                        // The positive button gets a DialogClickListener of kind 2 on the
                        // activity; the negative button only gets a CancelClickListener.
                        val okListener = DialogClickListener(2, activity)
                        params.positiveText = params.context.getText(android.R.string.ok)
                        params.positiveListener = okListener
                        builder.show()
                        val callback = state.callback as ResultCallback?
                        callback?.invoke(false)
                        // As in the other branch, the callback is invoked once and then cleared.
                        state.callback = null
                    }
                }
            }
        }
    }

    /**
     * Kind 2 reads drop metrics, kind 3 deletes old events, kind 4 resets drop metrics after an
     * upload, and any other kind schedules work for each context. The first three run their SQL
     * between beginTransaction and an endTransaction in finally.
     */
    override fun execute(): Any? {
        return when (kind) {
            2 -> {
                val store = target as EventStore
                val collector = MetricsSnapshot.newBuilder()
                val counts = HashMap<Any, Any>()
                val database = store.database()
                database.beginTransaction()
                try {
                    val snapshot = EventStore.withCursor(
                        database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                        CursorHandler(store, counts, collector, 4),
                    ) as MetricsSnapshot
                    // The transaction is marked successful only after the cursor has been fully
                    // consumed. If withCursor throws, endTransaction runs without that mark.
                    database.setTransactionSuccessful()
                    snapshot
                } finally {
                    database.endTransaction()
                }
            }
            3 -> {
                val store = target as EventStore
                // The cutoff is in the clock's units, compared against timestamp_ms. With time
                // 1,000,000 and cleanUpAge 600,000, the cutoff is 400,000, so events stamped below
                // 400,000 are counted and then deleted.
                val cutoff = store.clock.time() - store.config.cleanUpAge
                val database = store.database()
                database.beginTransaction()
                try {
                    val args = arrayOf(cutoff.toString())
                    // Counting runs before the delete, with the same args and in the same
                    // transaction, so the recorded drops match the rows removed. Reversing the
                    // order would leave nothing to count.
                    EventStore.withCursor(
                        database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args),
                        TaskRouter(6, store),
                    )
                    // The number of deleted rows is the result; it is zero when no event is older
                    // than the cutoff.
                    val deleted = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    deleted
                } finally {
                    database.endTransaction()
                }
            }
            4 -> {
                val store = (target as Uploader).eventStore as EventStore
                val database = store.database()
                database.beginTransaction()
                try {
                    // Both statements commit together: the drop table is emptied and the last
                    // upload time is stamped. If either throws, neither is marked successful.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.time())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                null
            }
            else -> {
                val initializer = target as WorkInitializer
                @Suppress("UNCHECKED_CAST")
                val contexts = (initializer.store as EventStore).inTransaction(TransactionWork(5)) as Iterable<EventContext>
                for (context in contexts) {
                    // Each context is scheduled with the arguments 1 and false; an empty result
                    // schedules nothing.
                    initializer.scheduler.schedule(context, 1, false)
                }
                null
            }
        }
    }

    override fun hideDeveloperMenu() {
        (target as DeveloperMenuActivity).finish()
    }

    /**
     * Turns a response bundle into a string. registration_id wins, then unregistered. Otherwise an
     * error value becomes the exception message, with RST mapped to INSTANCE_ID_RESET. A bundle
     * with none of these is logged and reported as SERVICE_NOT_AVAILABLE.
     */
    @Throws(IOException::class)
    override fun then(task: PendingTask): Any? {
        val bundle: BaseBundle? = task.resultOrThrow(IOException::class.java) as Bundle?
        if (bundle == null) {
            // A null bundle gets the same message as an unexpected one, but without the log line.
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        var string = bundle.getString("registration_id")
        if (string == null) {
            string = bundle.getString("unregistered")
            if (string == null) {
                val error = bundle.getString("error")
                // RST is checked before the generic error, so it gets its own message instead of
                // the raw value.
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                // The new Throwable puts the current stack into the log without being thrown.
                Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return string
    }

    /**
     * Runs the captured action; kind is not consulted.
     */
    override fun run() {
        (target as Action).call()
    }

    override fun test(input: Any?): Boolean {
        // Ignores kind; the decision rests on the static helper given the captured class and the
        // change.
        return ObserveQueryExecutor.f(target as Class<*>, input as StorageItemChange<*>)
    }
}
