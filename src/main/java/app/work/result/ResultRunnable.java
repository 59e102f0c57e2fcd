/*
 * Runs one of many unrelated small jobs, picked by the integer kind, on whatever thread executes
 * it. The jobs include resuming continuations from futures, building a device language list,
 * sending raw commands, showing dialogs and the keyboard, recreating activities, scheduling work,
 * updating live data, messenger IPC and Google Play services connection handling. target and
 * payload are untyped, and each kind casts them to the types it expects, so a wrong pairing fails
 * with ClassCastException. Instances post further instances or hand themselves to helpers; for
 * example, kind 2 posts kind 1 to the UI thread to install a spinner adapter. Kind 19 reassigns
 * target so that this same instance can be rescheduled to continue draining a queue, and two
 * private helpers hold the bodies of kinds 23 and 27.
 */
package app.work.result;

import livedata.LiveDataHolder;

import cognito.support.CursorUtil;

import service.ServiceEvent;
import service.ServiceState;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;


import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.material.button.MaterialButton;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.silabs.bgxpress.BGXpressService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledExecutorService;

import app.device.AdapterUpdateTask;
import app.device.BgxBluetoothReceiver;
import app.device.BluetoothHelper;
import app.device.BootloaderProgrammer;
import app.device.ButtonClickHandler;
import app.device.DisplayProtocolHandler;
import app.device.FeedbackClickListener;
import app.device.FirmwareSync;
import app.device.MainFragment;
import app.device.ResultComparator;

import app.calibration.CalibrationItem;
import app.display.DialogParams;
import app.dialog.TextBuffer;
import app.listener.BackgroundTask;
import app.listener.DismissClickListener;
import app.listener.LanguageAdapter;
import app.listener.LanguageItem;
import app.listener.ListDialogFragment;
import app.listener.ModeArrayAdapter;
import app.listener.SearchClickListener;
import app.listener.ShowDialogTask;
import app.pager.Task;
import app.receivers.ValueHolder;

import app.dialog.DialogHost;
import app.logging.AppLogger;
import activity.ActivityCallbacks;
import activity.ActivityRecreator;
import scheduler.WorkRequestHolder;
import font.FontCallback;
import registry.ClientRegistry;
import observer.ObserverWrapper;
import coroutines.ContinuationHolder;
import coroutines.ErrorEvent;
import coroutines.ExceptionLogger;
import events.ValueEvent;
import model.WorkSpecRecord;
import tasks.TaskCompletion;
import connection.ServiceConnection;
import connection.ServiceHandler;
import queue.TaskQueue;
import consumer.ValueConsumer;
import binder.BinderProxy;
import typeface.FontHolder;
import app.text.ShortcutParser;
import messenger.MessengerClient;
import messenger.MessengerRequest;
import messenger.ServiceTask;
import common.ConnectionResult;
import common.ErrorDialogFactory;
import common.PackageUtils;
import api.ClientConnection;
import api.ConnectionController;
import api.ConnectionDispatcher;
import api.ConnectionListener;
import api.ConnectionResultHolder;
import api.DismissCallback;
import api.EmojiCallback;
import api.FragmentHost;
import api.PackageReceiver;
import api.SignInCoordinator;
import internal.AccountAccessor;
import internal.AccountAccessorProxy;
import internal.AccountConstants;
import internal.ErrorUtils;
import internal.PendingIntentHelper;
import internal.ResolveAccountResult;
import futures.ListenableFutureResult;
import mapping.MapFunction;
import contexts.LogContext;
import signin.SignInResult;

/**
 * Has no locking of its own. Kinds that touch shared state lock the objects they are given, as
 * kinds 2, 15, 20 and 22 and timeoutRequest do.
 */
public final class ResultRunnable implements Runnable {

    public final Object payload;
    /**
     * Selects the branch in run. Any value outside 0 to 28, negative ones included, goes to the
     * device-record branch.
     */
    public final int kind;
    /**
     * Not final because kind 19 replaces it with the next queued task before rescheduling this
     * instance.
     */
    public Object target;

    /**
     * Takes target first, unlike the other constructor, which takes kind first.
     */
    public ResultRunnable(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The boolean is not stored and only tells this overload apart from the other one.
     */
    public ResultRunnable(int kind, Object payload, Object target, boolean payloadFirst) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (kind) {

            case 0:
                ContinuationHolder continuationHolder = (ContinuationHolder) target;
                try {
                    // Resumes the continuation with whatever the future's get returns. Any
                    // throwable from get is handled below.
                    continuationHolder.resumeWith(((ListenableFutureResult) payload).get());
                    return;
                } catch (Throwable th) {
                    // Prefers the wrapped cause and falls back to the throwable itself when it has
                    // none.
                    Throwable cause = th.getCause();

                    if (cause == null) {
                        cause = th;
                    }

                    // A cancellation cancels the continuation rather than resuming it with an
                    // error.
                    if (th instanceof CancellationException) {
                        continuationHolder.cancel(cause);
                        return;
                    }

                    // Any other failure resumes the continuation with the cause wrapped by
                    // CursorUtil.wrapError.
                    continuationHolder.resumeWith(CursorUtil.wrapError(cause));
                    return;
                }

            // Kind 2 posts this kind to the UI thread, and only when the fragment's spinner is
            // non-null.
            case 1:
                ((MainFragment) target).itemSpinner.setAdapter((SpinnerAdapter) payload);
                return;

            case 2:
                // getInstance is called before each read of the static prefs field. Both saved
                // values are null when nothing was saved.
                BluetoothHelper bluetoothHelper1 = BluetoothHelper.getInstance(MainActivity.getInstance());
                bluetoothHelper1.getClass();
                String supportedLanguageKey = BluetoothHelper.prefs.getString("selected_unipro_language", null);

                BluetoothHelper bluetoothHelper2 = BluetoothHelper.getInstance(MainActivity.getInstance());
                bluetoothHelper2.getClass();
                String supportedLanguageKeyID = BluetoothHelper.prefs.getString("selected_unipro_language_ID", null);

                // The fresh list replaces listFrag.items before parsing, so any earlier items are
                // dropped.
                ArrayList<LanguageItem> language = new ArrayList<>();
                ListDialogFragment listFrag = (ListDialogFragment) payload;
                listFrag.items = language;

                // Entries are separated by semicolons and fields by commas. For example,
                // "Language,English,01;LanguageInUse,French" yields one item named English with id
                // 01, and the LanguageInUse entry is skipped.
                ArrayList<String> splitStringAry = ShortcutParser.split((String) target, ";");

                for (String s : splitStringAry) {
                    ArrayList<String> therapy = ShortcutParser.split(s, ",");

                    // Entries with fewer than two fields are ignored. Field 2 is the id and field
                    // 3 the translated name, each null when absent.
                    if (therapy.size() > 1) {
                        String languageKey = therapy.get(0);
                        String languageName = therapy.get(1);
                        String languageID = null;

                        if (therapy.size() > 2) {
                            languageID = (String) therapy.get(2);
                        }
                        String languageNameTrans = null;

                        if (therapy.size() > 3) {
                            languageNameTrans = (String) therapy.get(3);
                        }

                        // Keys match case-insensitively. Only Language entries become items;
                        // LanguageInUse and any other key add nothing.
                        if (languageKey.equalsIgnoreCase("LanguageInUse")) {
                            continue;
                        }

                        if (languageKey.equalsIgnoreCase("Language")) {
                            // The id stored here is what the saved preference ID is compared
                            // against further down.
                            LanguageItem supportedLanguage = new LanguageItem("Select Language", languageName, languageID, null);
                            listFrag.items.add(supportedLanguage);
                        }
                    }
                }

                // Mark the first item of each title as selected
                ArrayList<LanguageItem> ITEMS = listFrag.items;
                HashMap<String, Boolean> hashMap = new HashMap<>();
                for (LanguageItem supportedLanguage2 : ITEMS) {
                    if (!hashMap.containsKey(supportedLanguage2.section)) {
                        hashMap.put(supportedLanguage2.section, true);
                        supportedLanguage2.selected = true;
                    }
                }

                // Collects the positions of selected items in ascending order and stores them as
                // the fragment's offsets.
                ArrayList<Integer> selectedItemsIndex = new ArrayList<>();
                ArrayList<LanguageItem> languageItem = listFrag.items;

                for (int i = 0; i < languageItem.size(); i++) {
                    LanguageItem item = languageItem.get(i);
                    if (item.selected) {
                        selectedItemsIndex.add(i);
                    }
                }
                listFrag.offsets = selectedItemsIndex;
                // Published through a static field. Kind 4 indexes this list by the clicked
                // position, so this assignment must come before any click.
                LanguageAdapter.languages = listFrag.items;

                DisplayProtocolHandler access = MainActivity.getInstance().displayHandler;
                boolean isBusy;
                // Reads the busy flag under the handler's lock. When it is set, the flag is
                // cleared and the new list is kept, but no spinner, toast or dialog is shown.
                synchronized (access) {
                    isBusy = access.active;
                }

                if (isBusy) {

                    MainActivity.getInstance().displayHandler.setActive(false);
                    return;
                } else {
                    // The spinner is refreshed only when the main screen fragment and its spinner
                    // both exist. The adapter is built here and installed on the UI thread through
                    // kind 1.
                    MainFragment currentFragment = MainActivity.getInstance().mainScreen;

                    if (currentFragment != null) {
                        if (currentFragment.itemSpinner != null) {
                            ArrayList<String> languageName = new ArrayList<>();

                            // The spinner shows item names in list order, so spinner position i
                            // matches item index i.
                            for (int j = 0; j < listFrag.items.size(); j++) {
                                languageName.add(((LanguageItem) listFrag.items.get(j)).name);
                            }

                            ModeArrayAdapter languageAdapter = new ModeArrayAdapter(MainActivity.getInstance(), android.R.layout.simple_spinner_dropdown_item, languageName, 1);
                            MainActivity.getInstance().runOnUiThread(new ResultRunnable(currentFragment, 1, languageAdapter));
                        }
                    }

                    // Two or more items give a real choice. A saved key leads to a search for the
                    // saved ID, while no saved key opens the selection dialog through
                    // ShowDialogTask.
                    if (listFrag.items.size() > 1) {
                        if (supportedLanguageKey != null) {

                            for (int i2 = 0; i2 < listFrag.items.size(); i2++) {
                                // The null key check guards the search, but the match is on the
                                // ID. A null saved ID never matches, because
                                // equalsIgnoreCase(null) is false. For example, saved ID "02"
                                // against item ids "01" and "02" selects index 1.
                                if (((LanguageItem) listFrag.items.get(i2)).id != null && ((LanguageItem) listFrag.items.get(i2)).id.equalsIgnoreCase(supportedLanguageKeyID)) {
                                    MainActivity.getInstance().currentFragment.getClass();
                                    MainFragment.postToastOnUi(true);
                                    // The matched index is reapplied through BackgroundTask on the
                                    // UI thread, and run returns without reaching the shared toast
                                    // call below.
                                    MainActivity.getInstance().runOnUiThread(new BackgroundTask(currentFragment, i2, 0));
                                    return;
                                }
                            }
                        } else {
                            MainActivity.getInstance().runOnUiThread(new ShowDialogTask(listFrag, 1));
                        }
                        // Reached both after showing the dialog and when no item matched the saved
                        // ID. In both cases the toast gets true and nothing is selected.
                        MainActivity.getInstance().currentFragment.getClass();
                        MainFragment.postToastOnUi(true);
                        return;
                    }

                    // Zero or one item: the toast gets false and a status line reports that no
                    // other languages were found.
                    MainActivity.getInstance().currentFragment.getClass();
                    MainFragment.postToastOnUi(false);
                    FirmwareSync.showStatusOnUi("No other supported language(s) detected.");
                    return;
                }
            case 3:

                    // Sends nothing unless the main fragment class is the current screen.
                    if (MainActivity.currentScreenClass == MainFragment.class) {

                        byte[] command = new byte[6];
                        command[0] = 0;
                        command[1] = -11;

                        // toBytes must return at least one byte. Only its first byte goes into
                        // slot 2 of the six-byte command; the other slots are fixed.
                        byte[] keyBytes = CalibrationItem.toBytes((String) target);

                        command[2] = keyBytes[0];
                        command[3] = 78;
                        command[4] = 69;
                        command[5] = 0;

                        BootloaderProgrammer.sendRawBytes(command);

                        // Logs payload as the language label, together with the full command in
                        // hex.
                        AppLogger.log("LanguageUNIPROSync", "Language: " + (String) payload + "\nKey Sequence: " + ShortcutParser.toHex(0, command));
                    }

                    return;


            case 4:
                // Stores, under the key in target, the id of the item at the clicked position. The
                // position indexes the static list filled by kind 2.
                LanguageAdapter.saveLanguage((String) target, ((LanguageItem) LanguageAdapter.languages.get(((SearchClickListener) payload).position)).id);
                try {
                    // Blocks the running thread for 500 ms before the follow-up. An interrupt is
                    // only printed, and the remaining steps still run.
                    Thread.sleep(500);
                } catch (InterruptedException e12) {
                    e12.printStackTrace();
                }

                MainActivity.getInstance().currentFragment.getClass();
                MainFragment.postToastOnUi(true);
                // Hands this runnable to Task kind 3 on the UI thread.
                MainActivity.getInstance().runOnUiThread(new Task(3, this));
                return;

            case 5:
                BootloaderProgrammer.sendRawBytes((byte[]) target);
                StringBuilder message = new StringBuilder();
                message.append((String) payload);
                message.append(" shortcut request sent");
                // payload is the label in the status line; for example, "Reset" gives "Reset
                // shortcut request sent".
                FirmwareSync.showStatusOnUi(message.toString());

                return;

            case 6:
                InputMethodManager imm = (InputMethodManager) ((Context) target).getSystemService(Context.INPUT_METHOD_SERVICE);
                // target must be a Context that supplies the input method service. Flag 2 is
                // passed through unchanged.
                imm.showSoftInput((EditText) payload, 2);
                return;

            case 7:
                ((ActivityCallbacks) target).activity = payload;
                return;

            case 8:
                ((Application) target).unregisterActivityLifecycleCallbacks((ActivityCallbacks) payload);
                return;

            case 9: {
                Object token = payload;
                Object activityThread = target;
                try {
                    // Prefers the stop method that takes a reason string, and uses the
                    // two-argument stopMethod when the first was not found.
                    Method method = ActivityRecreator.stopWithReason;
                    if (method != null) {
                        method.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ActivityRecreator.stopMethod.invoke(activityThread, token, Boolean.FALSE);
                    }
                } catch (RuntimeException e13) {
                    // Method.invoke wraps exceptions thrown by the invoked method in
                    // InvocationTargetException, which is caught and logged below. Only a
                    // RuntimeException of exactly that class whose message starts with "Unable to
                    // stop" is rethrown; any subclass is swallowed.
                    if (e13.getClass() == RuntimeException.class && e13.getMessage() != null && e13.getMessage().startsWith("Unable to stop")) {
                        throw e13;
                    }
                } catch (Throwable th2) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th2);
                }
                return;
            }

            case 10:
                WorkSpecRecord workSpec = (WorkSpecRecord) target;
                // enqueue takes an array, so the single spec is wrapped in a one-element array.
                WorkSpecRecord[] workSpecs = new WorkSpecRecord[1];
                workSpecs[0] = workSpec;
                ReconnectCallback.getInstance().log(WorkRequestHolder.TAG, "Scheduling work " + workSpec.id);
                ((WorkRequestHolder) payload).workManager.enqueue(workSpecs);
                return;

            case 11:
                TextBuffer builder = new TextBuffer(((DialogHost) payload).context);
                View view = (View) target;
                ((DialogParams) builder.data).customView = view;
                androidx.appcompat.app.AlertDialog dialog = builder.createDialog();
                ((Button) view.findViewById(2131362031)).setOnClickListener(new DismissClickListener(dialog, 1));
                dialog.show();
                // The background is applied after show, on the shown dialog's window.
                dialog.getWindow().setBackgroundDrawableResource(2131100487);
                return;

            case 12:
                // Each observer gets the same value. lastValue is stored before dispatch, and
                // dispatch receives the observer's current version.
                for (ObserverWrapper observerWrapper : (List<ObserverWrapper>) target) {
                    Object newValue = ((ValueHolder) payload).value;
                    observerWrapper.lastValue = newValue;
                    observerWrapper.dispatch(observerWrapper.version, newValue);
                }
                return;

            case 13:
                ((ContinuationHolder) target).deliver((ErrorEvent) payload);
                return;

            case 14:
                ((ContinuationHolder) target).deliverValue((ValueEvent) payload);
                return;

            case 15:
                // Mapping, comparing and storing run under the holder's lock, so two runs cannot
                // interleave between reading value and replacing it.
                synchronized (((LiveDataHolder) payload).lock) {
                    Object mapped = ((MapFunction) ((LiveDataHolder) payload).mapper).apply(target);
                    Object current = ((LiveDataHolder) payload).value;
                    // Posts only on a change. null to null posts nothing; null to X posts X; X to
                    // an equal X posts nothing; X to null stores and posts null, because
                    // X.equals(null) is false.
                    if (current == null && mapped != null) {
                        ((LiveDataHolder) payload).value = mapped;
                        ((androidx.lifecycle.MediatorLiveData) ((LiveDataHolder) payload).liveData).postValue(mapped);
                    } else if (current != null && !current.equals(mapped)) {
                        ((LiveDataHolder) payload).value = mapped;
                        ((androidx.lifecycle.MediatorLiveData) ((LiveDataHolder) payload).liveData).postValue(mapped);
                    }
                }
                return;

            case 16:
                TaskCompletion completionSource = (TaskCompletion) target;
                try {
                    ((Runnable) payload).run();
                    // break leaves the switch, which ends run the same way the other branches'
                    // return does.
                    break;
                } finally {
                    completionSource.complete();
                }

            case 17:
                FontCallback fontCallback = (FontCallback) ((FontHolder) target).callback;
                // With no callback registered, the loaded typeface is dropped.
                if (fontCallback != null) {
                    fontCallback.onFontLoaded((Typeface) payload);
                    return;
                }
                return;

            case 18:
                ((ValueConsumer) target).accept(payload);
                return;

            case 19:
                // Runs queued tasks; after 16 in a row, hands the rest back to the dispatcher if it asks for that
                TaskQueue ExecutionQueue = (TaskQueue) payload;
                // target holds the first task. Each later task comes from the queue's poll.
                Runnable task = (Runnable) target;
                int queueZero = 0;
                while (true) {
                    try {
                        // A throwing task is logged and does not stop the loop.
                        task.run();
                    } catch (Throwable th) {
                        ExceptionLogger.log(LogContext.TAG, th);
                    }
                    task = ExecutionQueue.poll();
                    if (task != null) {
                        // Set to the polled task, which has not run yet, so a rescheduled run of
                        // this instance starts with it.
                        target = task;
                        queueZero++;
                        // After the sixteenth poll, 16 tasks have run. From then on every poll
                        // asks isBusy, and a true answer stops the loop with the polled task still
                        // pending.
                        if (queueZero >= 16) {
                            ErrorEvent drainingStatus = ExecutionQueue.drainer;
                            if (drainingStatus.isBusy()) {
                                break;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // An empty queue ends the run without rescheduling.
                        return;
                    }
                }
                ErrorEvent redundantScheduling = ExecutionQueue.drainer;
                // Passes this instance, whose target is the pending task, back to the drainer for
                // a later run.
                redundantScheduling.scheduleNext(ExecutionQueue, this);
                return;

            case 20:
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) target;
                // The flag is read under the worker's lock. Unmet constraints resolve the future
                // to a RetryResult; otherwise the future follows the outcome of the payload
                // future.
                synchronized (constraintTrackingWorker.lock) {
                    if (((ConstraintTrackingWorker) target).constraintsUnmet) {
                        ((ConstraintTrackingWorker) target).future.set(new RetryResult());
                    } else {
                        ((ConstraintTrackingWorker) target).future.setFuture((ListenableFutureResult) payload);
                    }
                }

                return;

            case 21:
                ServiceConnection connection = ((ServiceState) payload).connection;
                ((ServiceHandler) connection).dispatch((ServiceEvent) target);
                return;

            case 22:
                MessengerClient messengerclient = (MessengerClient) target;
                IBinder iBinder = (IBinder) payload;
                // Binder setup happens under the client's monitor, the same one timeoutRequest
                // locks.
                synchronized (messengerclient) {
                    if (iBinder == null) {
                        // A null binder fails the client with code 0, and state is not set to 2.
                        messengerclient.fail(0, "Null service connection");
                    } else {
                        try {
                            // A RemoteException while wrapping the binder fails the client with
                            // its message and returns before state changes.
                            messengerclient.binder = new BinderProxy(iBinder);
                        } catch (RemoteException e) {
                            messengerclient.fail(0, e.getMessage());
                            return;
                        }
                        // State becomes 2 only after the proxy is stored, and only then is
                        // ServiceTask kind 1 queued on the scheduler.
                        messengerclient.state = 2;
                        ScheduledExecutorService scheduledexecutorservice = (ScheduledExecutorService) messengerclient.executors.scheduler;
                        scheduledexecutorservice.execute(new ServiceTask(messengerclient, 1));
                    }
                }
                return;

            case 23:
                timeoutRequest();
                return;

            case 24:
                ConnectionListener listener = (ConnectionListener) payload;
                // Does nothing when no client is registered under the listener's key.
                ClientConnection apiClient = (ClientConnection) listener.controller.clients.get(listener.clientKey);
                if (apiClient != null) {
                    ConnectionResult connectionResult = (ConnectionResult) target;
                    int errorCode = connectionResult.errorCode;

                    // Code 0 marks the listener resolved. If the broker is already connected, it
                    // connects with the stored accessor and scopes once an accessor exists;
                    // otherwise it connects with a null accessor and the broker's own scopes.
                    if (errorCode == 0) {
                        listener.resolved = true;
                        if (listener.broker.isConnected()) {
                            if (listener.resolved && listener.accountAccessor != null) {
                                listener.broker.connect(listener.accountAccessor, listener.scopes);
                            }
                        } else {
                            try {
                                listener.broker.connect(null, listener.broker.getScopes());
                            } catch (SecurityException e2) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e2);
                                listener.broker.disconnect("Failed to get service from broker.");
                                apiClient.onConnectionFailed(new ConnectionResult(10), null);
                            }
                        }
                    } else {
                        // Any non-zero code is reported to the client unchanged.
                        apiClient.onConnectionFailed(connectionResult, null);
                    }
                }
                return;

            case 25:
                api.ListenerHolder holder = (api.ListenerHolder) target;
                EmojiCallback notifier = (EmojiCallback) payload;
                Object listenerObject = holder.listener;
                // A null listener skips notification. A RuntimeException from notifyListener is
                // rethrown to whoever runs this.
                if (listenerObject == null) {
                    notifier.getClass();
                } else {
                    try {
                        notifier.notifyListener(listenerObject);
                    } catch (RuntimeException e3) {
                        notifier.getClass();
                        throw e3;
                    }
                }
                return;

            case 26:
                SignInResult resolveResult = (SignInResult) target;
                // Success requires a zero code on the sign-in result. The resolved account must
                // then be non-null and carry its own zero code.
                boolean success = resolveResult.result.errorCode == 0;
                SignInCoordinator resolveCoordinator = (SignInCoordinator) payload;
                if (success) {
                    ResolveAccountResult resolveAccount = resolveResult.resolveResult;
                    PendingIntentHelper.checkNotNull(resolveAccount);
                    ConnectionResult connectionResultReturn = resolveAccount.result;
                    // A sign-in success whose account resolution failed is logged with Log.wtf,
                    // and the connection fails with the account's result.
                    if (connectionResultReturn.errorCode != 0) {
                        String valueOf = String.valueOf(connectionResultReturn);
                        Exception exception = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(valueOf), exception);
                        resolveCoordinator.listener.failConnection(connectionResultReturn);
                    } else {
                        ConnectionListener resolveListener = resolveCoordinator.listener;
                        IBinder accountAccessorBinder = resolveAccount.accountBinder;
                        AccountAccessor accountAccessor = null;

                        // The binder is used directly when its local interface is an
                        // AccountAccessor and wrapped in a proxy otherwise. A null binder leaves
                        // the accessor null.
                        if (accountAccessorBinder != null) {
                            int i4 = AccountConstants.CODE;
                            IInterface queryLocalInterface = accountAccessorBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (queryLocalInterface instanceof AccountAccessor) {
                                accountAccessor = (AccountAccessor) queryLocalInterface;
                            } else {
                                accountAccessor = new AccountAccessorProxy(accountAccessorBinder);
                            }
                        }
                        resolveListener.getClass();
                        Set set = resolveCoordinator.scopes;
                        // The accessor and scopes are stored whether or not the listener is
                        // resolved yet. connect is issued now only if resolved is already true;
                        // otherwise kind 24 can connect once resolution arrives.
                        if (accountAccessor != null && set != null) {
                            resolveListener.accountAccessor = accountAccessor;
                            resolveListener.scopes = set;
                            if (resolveListener.resolved) {
                                resolveListener.broker.connect(accountAccessor, set);
                            }
                        } else {
                            // A missing accessor or missing scopes fails the connection with
                            // ConnectionResult code 4.
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            resolveListener.failConnection(new ConnectionResult(4));
                        }
                    }
                } else {
                    resolveCoordinator.listener.failConnection(resolveResult.result);
                }
                // Released after success and failure alike, on every path that returns normally.
                resolveCoordinator.lifecycle.release();
                return;

            case 27:
                handleConnectionFailure();
                return;

            case 28:
                ClientRegistry clientRegistry = (ClientRegistry) payload;
                Context ctx = (Context) target;
                // A null context keeps the registry's existing context, which then must already be
                // set.
                if (ctx != null) {
                    clientRegistry.context = ctx;
                }
                clientRegistry.getClass();
                // Builder and dialog are stored on the registry and replace any previous ones.
                clientRegistry.builder = new AlertDialog.Builder((Context) clientRegistry.context);
                LayoutInflater inflater = (LayoutInflater) ((Context) clientRegistry.context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Throws NullPointerException if the inflater service is unavailable.
                Objects.requireNonNull(inflater);
                View dialogView = inflater.inflate(R.layout.pin_help_dialog, null, false);
                final Button okBtn = (Button) dialogView.findViewById(R.id.btn_ok);
                TextView headerLabel = dialogView.findViewById(R.id.tv_pin_help);


                headerLabel.setVisibility(android.view.View.GONE);
                // OK and retry both get FeedbackClickListener over this runnable, with 0 and 1
                // respectively. Cancel gets ButtonClickHandler with 0.
                okBtn.setOnClickListener(new FeedbackClickListener(this, 0));

                MaterialButton cancelBtn = (MaterialButton) dialogView.findViewById(R.id.btn_cancel);

                ButtonClickHandler dismisser = new ButtonClickHandler(0);

                cancelBtn.setOnClickListener(dismisser);

                Button retryBtn = (Button) dialogView.findViewById(R.id.btn_retry_pin_help);

                FeedbackClickListener feedback = new FeedbackClickListener(this, 1);
                retryBtn.setOnClickListener(feedback);

                ((AlertDialog.Builder) clientRegistry.builder).setView(dialogView);
                ((AlertDialog.Builder) clientRegistry.builder).setCancelable(true);
                // The dialog is created from the builder after the view and cancelable flag are
                // set, so both apply.
                clientRegistry.dialog = ((AlertDialog.Builder) clientRegistry.builder).create();
                ((AlertDialog) clientRegistry.dialog).show();
                Window w = ((AlertDialog) clientRegistry.dialog).getWindow();

                if (w != null) {
                    // Color 0 is fully transparent ARGB, so only the inflated layout's own
                    // background shows.
                    ColorDrawable colorDrawable = new ColorDrawable(0);

                    w.setBackgroundDrawable(colorDrawable);
                }
                return;

            default:
                // Handles a device broadcast. target is the Intent, and its DeviceRecord extra
                // must be a HashMap.
                Intent intent = (Intent) target;
                BgxBluetoothReceiver receiver = (BgxBluetoothReceiver) payload;
                HashMap record = (HashMap) intent.getSerializableExtra("DeviceRecord");
                // When the receiver has no device list, only message 125 goes to the discovery
                // handler.
                if (null != receiver.getDevices()) {
                    String key = (String) record.get("uuid");
                    String uuid = key;
                    int i = 0;
                    while (true) {
                        // Reaching the end without a match means the uuid is new. The record is
                        // flagged wasInspected "false", appended and registered, the list is
                        // re-sorted with ResultComparator 0, and an adapter refresh is posted.
                        if (i >= receiver.getDevices().size()) {
                            record.put("wasInspected", "false");
                            receiver.getDevices().add(record);
                            MainActivity.getInstance().deviceRegistry.registerDevice(uuid);
                            Collections.sort(receiver.getDevices(), new ResultComparator(0));
                            MainActivity.getInstance().runOnUiThread(new AdapterUpdateTask(this, 0));
                            break;
                        }
                        String temp = (String) ((HashMap) receiver.getDevices().get(i)).get("uuid");
                        // Uuids match case-insensitively. A null uuid never matches, so such a
                        // record is appended every time.
                        if (null != key && key.equalsIgnoreCase(temp)) {
                            break;
                        }
                        i++;
                    }

                    // Counts broadcasts that leave the list size unchanged. A size change updates
                    // lastDeviceCount but does not reset stableScanCount, so the count accumulates
                    // over the whole scan.
                    if (receiver.lastDeviceCount == receiver.getDevices().size()) {
                        receiver.stableScanCount++;
                    } else if (receiver.lastDeviceCount != receiver.getDevices().size()) {
                        receiver.lastDeviceCount = receiver.getDevices().size();
                    }
                    // Scanning stops when the count reaches exactly 10, for example after ten
                    // broadcasts of already known devices. Counts of 11 or more do not stop it
                    // again.
                    if (receiver.stableScanCount == 10) {
                        BGXpressService.startActionStopScan(MainActivity.getInstance());
                        BluetoothDiscoverActivity.getHandler().obtainMessage(124, 0, 0, false).sendToTarget();
                        MainActivity.getInstance().runOnUiThread(new AdapterUpdateTask(this, 1));
                        return;
                    }
                    return;
                }
                // Sent only when the receiver's device list is null.
                BluetoothDiscoverActivity.getHandler().obtainMessage(125).sendToTarget();
                return;
        }
    }

    /**
     * Body of kind 23. Under the client's lock, it fails the request with the payload's id if that
     * request is still in the table. A request that was already removed makes this a no-op, and
     * checkEmpty runs only after an actual removal.
     */
    private void timeoutRequest() {
        MessengerClient messengerclient = (MessengerClient) target;
        int i = ((MessengerRequest) payload).id;
        synchronized (messengerclient) {
            MessengerRequest workerrequest = (MessengerRequest) messengerclient.requests.get(i);
            if (workerrequest != null) {
                Log.w("MessengerIpcClient", new StringBuilder(31).append("Timing out request: ").append(i).toString());
                messengerclient.requests.remove(i);
                workerrequest.fail(new Exception("Timed out waiting for response"));
                messengerclient.checkEmpty();
            }
        }
    }

    /**
     * Body of kind 27, which does nothing unless the controller is active. It takes the first path
     * that applies: launch a resolution through the pending intent, show a standard error dialog,
     * handle code 18 with a progress dialog, or report the error to the dispatcher.
     */
    private void handleConnectionFailure() {
        if (!((ConnectionController) payload).active) {
            return;
        }
        ConnectionResult connectionResult = ((ConnectionResultHolder) target).result;
        int zero = 0;
        // A resolution activity starts only for a non-zero code that carries a pending intent. The
        // client id travels as an extra, and the activity is started with request code 1.
        boolean z = connectionResult.errorCode != 0 && connectionResult.pendingIntent != null;
        if (z) {
            ConnectionController connectionController = (ConnectionController) payload;
            FragmentHost fragmentHost = connectionController.q;
            Activity activity = connectionController.getActivity();
            PendingIntent pendingIntent = connectionResult.pendingIntent;
            PendingIntentHelper.checkNotNull(pendingIntent);
            int i = ((ConnectionResultHolder) target).clientId;
            Intent intent = new Intent(activity, GoogleApiActivity.class);
            intent.putExtra("pending_intent", pendingIntent);
            intent.putExtra("failing_client_id", i);
            intent.putExtra("notify_manager", false);
            fragmentHost.startActivityForResult(intent, 1);
            return;
        }
        ConnectionController connectionController2 = (ConnectionController) payload;
        // When errorDialogs finds a resolution intent for the code, its error dialog is shown and
        // pending is left as it is.
        if (connectionController2.errorDialogs.getErrorResolutionIntent(connectionController2.getActivity(), connectionResult.errorCode, null) != null) {
            ConnectionController connectionController3 = (ConnectionController) payload;
            Activity activity2 = connectionController3.getActivity();
            FragmentHost fragmentHost2 = connectionController3.q;
            int i3 = connectionResult.errorCode;
            ConnectionController connectionController4 = (ConnectionController) payload;
            connectionController3.errorDialogs.showErrorDialog(activity2, fragmentHost2, i3, connectionController4);
            return;
        } else if (connectionResult.errorCode == 18) {
            ConnectionController connectionController5 = (ConnectionController) payload;
            ErrorDialogFactory errorDialogFactory = connectionController5.errorDialogs;
            Activity activity3 = connectionController5.getActivity();
            errorDialogFactory.getClass();
            // Code 18 shows an indeterminate progress dialog whose message comes from ErrorUtils.
            // The dialog is registered under the tag GooglePlayServicesUpdatingDialog.
            ProgressBar progressBar = new ProgressBar(activity3, null, 16842874);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(0);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity3);
            builder.setView(progressBar);
            builder.setMessage(ErrorUtils.getErrorString(activity3, 18));
            builder.setPositiveButton("", null);
            AlertDialog create = builder.create();
            ErrorDialogFactory.showDialogFragment(activity3, create, "GooglePlayServicesUpdatingDialog", connectionController5);
            ConnectionController connectionController6 = (ConnectionController) payload;
            Context applicationContext = connectionController6.getActivity().getApplicationContext();
            // The package-added receiver holds a DismissCallback over this runnable and the
            // dialog. Its context is stored after registration so that it can be unregistered
            // later.
            DismissCallback dismissCallback = new DismissCallback(this, 0, create);
            connectionController6.errorDialogs.getClass();
            IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            intentFilter.addDataScheme("package");
            PackageReceiver packageReceiver = new PackageReceiver(dismissCallback);
            // On API 33 and later the flag-taking overload is used with the value 2. Earlier
            // versions use the two-argument overload.
            if (Build.VERSION.SDK_INT >= 33) {
                if (Build.VERSION.SDK_INT >= 33) {
                    zero = 2;
                }
                applicationContext.registerReceiver(packageReceiver, intentFilter, zero);
            } else {
                applicationContext.registerReceiver(packageReceiver, intentFilter);
            }
            packageReceiver.context = applicationContext;
            // If isPackageInstalled is false right after registering, the wait is abandoned:
            // pending is cleared, message 3 goes to the dispatcher's handler, the dialog is
            // dismissed and the receiver is unregistered. Otherwise the receiver stays registered.
            if (!PackageUtils.isPackageInstalled(applicationContext)) {
                ConnectionController connectionController7 = (ConnectionController) payload;
                connectionController7.pending.set(null);
                ConnectionDispatcher safeparcelresponsehandler = connectionController7.dispatcher;
                Handler safparcel = safeparcelresponsehandler.handler;
                safparcel.sendMessage(safparcel.obtainMessage(3));
                if (create.isShowing()) {
                    create.dismiss();
                }
                // Unregistering happens under the receiver's lock, and only while its context is
                // non-null. The context is then cleared, so this path does not unregister it
                // twice.
                synchronized (packageReceiver) {
                    Context context2 = packageReceiver.context;
                    if (context2 != null) {
                        context2.unregisterReceiver(packageReceiver);
                    }
                    packageReceiver.context = null;
                }
                return;
            }
            return;
        }
        ConnectionController connectionController8 = (ConnectionController) payload;
        int i4 = ((ConnectionResultHolder) target).clientId;
        // The fallback clears pending, then passes the result and the client id to the
        // dispatcher's handleError.
        connectionController8.pending.set(null);
        ConnectionDispatcher safparcel = connectionController8.dispatcher;
        safparcel.handleError(connectionResult, i4);
    }


}
