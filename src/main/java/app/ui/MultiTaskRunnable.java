/*
 * Carries out one of fifteen deferred jobs chosen by kind, using three untyped slots, payload,
 * target and extra, whose meaning and runtime type depend on the kind. The jobs include building a
 * confirmation dialog, stepping a header fling, and chaining work futures and constraint tracking.
 * Others handle a broadcast, replay lifecycle callbacks, check an offline sign-in, show a printout
 * viewer or load a data file into the display handler. Dedicated constructors fix the kind and
 * slot layout for kinds 5, 9, 10 and 14. Other kinds use the generic constructors, and the caller
 * must fill the slots with the exact types each branch casts to, or run throws ClassCastException.
 */
package app.ui;

import app.animation.AnimatorUpdater;

import app.work.result.ResultRunnable;

import app.behavior.HeaderBehavior;

import app.work.WorkCallback;
import app.work.WorkerRegistry;
import app.work.WorkerWrapper;

import app.storage.ConfigEntity;
import app.data.DialogHolder;

import app.view.ViewHelper;
import app.view.ViewState;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.OverScroller;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.authentication.Login;

import app.lifecycle.SupportLifecycleFragment;

import app.display.DialogParams;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import app.device.BluetoothHelper;
import app.device.BootloaderProgrammer;
import app.device.DeviceTask;
import app.device.DialogManager;
import app.device.DisplayProtocolHandler;
import app.device.FirmwareSync;
import app.device.PrintoutRecord;
import app.device.ScrollTouchListener;
import app.device.TaskExtras;

import app.auth.callbacks.ActionRunnable;
import app.auth.callbacks.AutoLoginTask;
import app.auth.callbacks.LoginClickListener;

import app.dialog.TextBuffer;

import app.util.ConsumerCallback;

import files.FileDialogClickListener;

import app.work.packages.ComponentEnabler;
import app.work.packages.ConstraintProxy;
import app.work.packages.ConstraintProxyUpdateReceiver;

import app.work.foreground.WorkProgressTracker;

import metadata.PrintoutMetadata;

/**
 * Runs one of several deferred tasks; {@link #kind} selects which one and how the
 * three object slots are interpreted.
 */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Fixed at construction, and run dispatches on it. Any value without its own case, including
     * 14, takes the data-file branch.
     */
    public final int kind;
    /**
     * The slot types depend on kind. For example, kind 0 needs a CountDownLatch here because
     * DialogChoiceListener counts it down, and kind 10 uses this slot as the saved-state key.
     */
    public Object payload;
    public Object target;
    public Object extra;

    public MultiTaskRunnable(int kind) {
        this.kind = kind;
    }

    /**
     * Fixes kind 10, with the fragment in extra, the callback in target and the key
     * "ConnectionlessLifecycleHelper" in payload; run uses that key to look up the callback's
     * saved bundle.
     */
    public MultiTaskRunnable(SupportLifecycleFragment fragment, LifecycleCallback callback) {
        this.kind = 10;
        this.extra = fragment;
        this.target = callback;
        this.payload = "ConnectionlessLifecycleHelper";
    }

    /**
     * Generic form for any kind: the first three arguments fill extra, target and payload in that
     * order, and the last one becomes the kind.
     */
    public MultiTaskRunnable(Object result, Object result1, Object next, int size) {
        this.kind = size;
        this.extra = result;
        this.target = result1;
        this.payload = next;
    }

    /**
     * Fixes kind 5, the broadcast branch, which finishes the pending result once the proxies are
     * updated.
     */
    public MultiTaskRunnable(Intent intent, Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.kind = 5;
        this.payload = intent;
        this.target = context;
        this.extra = pendingResult;
    }

    /**
     * Fixes kind 14, which run sends to the default branch to load the saved configuration
     * matching dataFile's name.
     */
    public MultiTaskRunnable(File dataFile, File cacheFile, androidx.appcompat.app.AlertDialog dialogHost) {
        this.kind = 14;
        this.target = dataFile;
        this.payload = cacheFile;
        this.extra = dialogHost;
    }

    /**
     * Fixes kind 9: run attaches the updater to the view and then starts the animator.
     */
    public MultiTaskRunnable(View view, ViewState state, AnimatorUpdater updater, ValueAnimator animator) {
        this.kind = 9;
        this.target = view;
        this.payload = updater;
        this.extra = animator;
    }

    @Override
    public final void run() {
        // Shared locals: only kind 10 sets bundle, only kind 8 sets result and only kind 2 changes
        // succeeded.
        Bundle bundle = null;
        Object result = null;
        boolean succeeded = true;

        switch (this.kind) {
            case 0: {
                DialogHolder holder = (DialogHolder) this.extra;
                Context context = (Context) this.target;
                // A null context keeps whatever context the holder already had.
                if (context != null) {
                    holder.context = context;
                }

                holder.builder = new AlertDialog.Builder((Context) holder.context);
                LayoutInflater inflater = (LayoutInflater) ((Context) holder.context).getSystemService("layout_inflater");
                Objects.requireNonNull(inflater);
                View view = inflater.inflate(2131558458, null, false);
                Button confirmButton = (Button) view.findViewById(2131362050);
                Button cancelButton = (Button) view.findViewById(2131362049);
                // Both listeners point back to this runnable, so a click counts down its payload
                // latch. Because the dialog is not cancelable, back presses and outside touches
                // cannot close it without an answer.
                confirmButton.setOnClickListener(new DialogChoiceListener(this, 0));
                cancelButton.setOnClickListener(new DialogChoiceListener(this, 1));
                ((AlertDialog.Builder) holder.builder).setView(view);
                ((AlertDialog.Builder) holder.builder).setCancelable(false);
                holder.dialog = ((AlertDialog.Builder) holder.builder).create();
                if (((AlertDialog) holder.dialog).getWindow() != null) {
                    ((AlertDialog) holder.dialog).getWindow().setBackgroundDrawableResource(2131100487);
                }

                ((AlertDialog) holder.dialog).show();
                return;
            }
            case 1: {
                View header = (View) this.payload;
                if (header != null) {
                    HeaderBehavior behavior = (HeaderBehavior) this.extra;
                    OverScroller scroller = behavior.scroller;
                    if (scroller != null) {
                        // computeScrollOffset advances the scroller and returns true while the
                        // fling is still running.
                        boolean scrolling = scroller.computeScrollOffset();
                        CoordinatorLayout parent = (CoordinatorLayout) this.target;
                        if (scrolling) {
                            behavior.setHeaderTopBottomOffset(parent, header, behavior.scroller.getCurrY());
                            // Reposting itself for the next animation frame repeats this step
                            // until the scroller finishes.
                            header.postOnAnimation(this);
                        } else {
                            // Once scrolling stops, the header must be an AppBarLayout, or this cast
                            // throws.
                            HeaderBehavior baseBehavior = behavior;
                            AppBarLayout layout = (AppBarLayout) header;
                            baseBehavior.snapToChildIfNeeded(parent, layout);
                            // The lift state is recomputed only for layouts that lift on scroll,
                            // and it is checked against the parent's first scrolling child.
                            if (layout.isLiftOnScroll()) {
                                layout.setLifted(baseBehavior.shouldLift(layout, baseBehavior.findFirstScrollingChild(parent)));
                            }
                        }
                    }
                }

                return;
            }
            case 2: {
                try {
                    // If get is interrupted or the future failed, the exception is swallowed,
                    // succeeded keeps its initial true value, and onResult is still called.
                    succeeded = (Boolean) ((ListenableFuture) this.extra).get();
                } catch (InterruptedException | ExecutionException e) {
                }

                ((WorkCallback) this.target).onResult((String) this.payload, succeeded);
                return;
            }
            case 3: {
                SettableFuture future = (SettableFuture) this.payload;
                WorkerWrapper wrapper = (WorkerWrapper) this.extra;

                try {
                    ((ListenableFuture) this.target).get();
                    Logger.get().info(WorkerWrapper.TAG, "Starting work for " + wrapper.mWorkSpec.id);
                    wrapper.mInnerFuture = wrapper.mWorker.startWork();
                    future.set(wrapper.mInnerFuture);
                } catch (Throwable e) {
                    // Any Throwable from the wait or from startWork is handed to the future
                    // instead of escaping run.
                    future.setException(e);
                }

                return;
            }
            case 4: {
                String description = (String) this.payload;
                WorkerWrapper wrapper = (WorkerWrapper) this.extra;

                try {
                    ListenableWorker.Result workResult = (ListenableWorker.Result) ((SettableFuture) this.target).get();
                    // A null result is logged and not stored, but this return still passes through
                    // the finally block, so onWorkFinished runs on this path too.
                    if (workResult == null) {
                        Logger.get().warning(WorkerWrapper.TAG, wrapper.mWorkSpec.id + " returned a null result. Treating it as a failure.");
                        return;
                    }

                    Logger.get().info(WorkerWrapper.TAG, String.format("%s returned a %s result.", wrapper.mWorkSpec.id, workResult));
                    wrapper.mResult = workResult;
                    return;
                } catch (CancellationException e) {
                    Logger.get().error(WorkerWrapper.TAG, description + " was cancelled", e);
                } catch (InterruptedException e) {
                    Logger.get().warning(WorkerWrapper.TAG, description + " failed because it threw an exception/error", e);
                } catch (ExecutionException e) {
                    Logger.get().warning(WorkerWrapper.TAG, description + " failed because it threw an exception/error", e);
                } finally {
                    // Runs on every exit from the try, including both returns and all three caught
                    // exceptions, so the wrapper is told the work has ended.
                    wrapper.onWorkFinished();
                }

                return;
            }
            case 5: {
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.extra;
                Context context = (Context) this.target;
                Intent intent = (Intent) this.payload;

                try {
                    // Each flag defaults to false, so an extra missing from the intent disables
                    // its proxy component.
                    boolean batteryNotLow = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean batteryCharging = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean storageNotLow = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean networkState = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    Logger logger = Logger.get();
                    String tag = ConstraintProxyUpdateReceiver.TAG;
                    StringBuilder message = new StringBuilder("Updating proxies: BatteryNotLowProxy enabled (");
                    message.append(batteryNotLow);
                    message.append("), BatteryChargingProxy enabled (");
                    message.append(batteryCharging);
                    message.append("), StorageNotLowProxy (");
                    message.append(storageNotLow);
                    message.append("), NetworkStateProxy enabled (");
                    message.append(networkState);
                    message.append(")");
                    logger.info(tag, message.toString());
                    ComponentEnabler.setEnabled(context, ConstraintProxy.BatteryNotLowProxy.class, batteryNotLow);
                    ComponentEnabler.setEnabled(context, ConstraintProxy.BatteryChargingProxy.class, batteryCharging);
                    ComponentEnabler.setEnabled(context, ConstraintProxy.StorageNotLowProxy.class, storageNotLow);
                    ComponentEnabler.setEnabled(context, ConstraintProxy.NetworkStateProxy.class, networkState);
                } finally {
                    // finish is called in finally, so the broadcast's pending result is released
                    // even if a setEnabled call throws.
                    pendingResult.finish();
                }

                return;
            }
            case 6: {
                WorkSpec spec = ((WorkDatabase) this.target).workSpecDao().getWorkSpec((String) this.payload);
                // Ids with no stored spec, and specs without constraints, are not tracked.
                if (spec != null && spec.hasConstraints()) {
                    Object lock = ((WorkProgressTracker) this.extra).lock;
                    synchronized (lock) {
                        ((WorkProgressTracker) this.extra).workSpecById.put((String) this.payload, spec);
                        ((WorkProgressTracker) this.extra).trackedWorkSpecs.add(spec);
                        WorkProgressTracker tracker = (WorkProgressTracker) this.extra;
                        // replace receives the whole tracked list, not just the new spec. It runs
                        // under the same lock as the two updates above, so it sees them together.
                        tracker.constraintsTracker.replace(tracker.trackedWorkSpecs);
                    }
                }

                return;
            }
            case 7:
                ((WorkerRegistry) this.target).tasks.put((String) this.payload, (TaskExtras) this.extra);
                return;
            case 8: {
                try {
                    // Any Exception from the callable becomes a null result, and the reply is
                    // still posted.
                    result = ((Callable) this.target).call();
                } catch (Exception e) {
                    result = null;
                }

                ResultRunnable reply = new ResultRunnable((ConsumerCallback) this.payload, 18, result);
                ((Handler) this.extra).post(reply);
                return;
            }
            case 9: {
                AnimatorUpdater updater = (AnimatorUpdater) this.payload;
                ViewHelper.setUpdater((View) this.target, updater);
                ((ValueAnimator) this.extra).start();
                return;
            }
            case 10: {
                SupportLifecycleFragment fragment = (SupportLifecycleFragment) this.extra;
                // Replays the fragment's lifecycle onto a callback added late. For example, state
                // 3 yields onCreate, onStart and onResume, state 4 adds onStop, and state 0 calls
                // nothing.
                int state = fragment.lifecycleState;
                LifecycleCallback callback = (LifecycleCallback) this.target;
                if (state > 0) {
                    Bundle savedState = fragment.savedState;
                    // onCreate gets the bundle stored under payload in the saved state, or null
                    // when the fragment has no saved state.
                    if (savedState != null) {
                        bundle = savedState.getBundle((String) this.payload);
                    }

                    callback.onCreate(bundle);
                }

                if (fragment.lifecycleState >= 2) {
                    callback.onStart();
                }

                if (fragment.lifecycleState >= 3) {
                    callback.onResume();
                }

                if (fragment.lifecycleState >= 4) {
                    callback.onStop();
                }

                return;
            }
            case 12: {
                LoginClickListener listener = (LoginClickListener) this.extra;

                String savedEmail = BluetoothHelper.getInstance(((Login) ((ActionRunnable) listener.holder.target).target).currentActivity).prefs.getString("login_email", null);
                ActionRunnable holder = listener.holder;
                // Offline sign-in is tried only if preferences record an earlier login and
                // permissions were requested. Otherwise DeviceTask 27 runs on the UI thread with
                // this runnable.
                if (BluetoothHelper.getInstance(((Login) ((ActionRunnable) holder.target).target).currentActivity).prefs.getBoolean("has_logged_in", false) && Login.permissionsRequested) {
                    String storedPassword = Login.getStoredPassword((Login) ((ActionRunnable) holder.target).target);
                    // With no saved email or no stored password, nothing happens: no dialog and no
                    // task.
                    if (savedEmail != null && storedPassword != null) {
                        try {
                            String password = Login.decryptPassword((Login) ((ActionRunnable) holder.target).target, storedPassword);
                            // The saved email is trimmed and lowercased, but target is compared as
                            // it is, so target must already be lowercase; for example, saved " Ab
                            // " matches target "ab". The decrypted password must equal payload
                            // exactly.
                            if (savedEmail.trim().toLowerCase().equals((String) this.target) && password.equals((String) this.payload)) {
                                ((Login) ((ActionRunnable) holder.target).target).continueOffline(savedEmail);
                            } else {
                                new DialogManager(((Login) ((ActionRunnable) holder.target).target).getApplicationContext())
                                        .showSimple(((Login) ((ActionRunnable) holder.target).target).currentActivity,
                                                "Sign In failed.\nEmail or Password was incorrect.");
                            }
                        } catch (Exception e) {
                            // A decryption failure is printed and shown with its own message,
                            // separate from the wrong email or password message.
                            e.printStackTrace();
                            new DialogManager(((Login) ((ActionRunnable) holder.target).target).getApplicationContext())
                                    .showSimple(((Login) ((ActionRunnable) holder.target).target).currentActivity,
                                            "Sign In failed.\nUnable to decrypt password for authentication.");
                        }
                    }
                } else {
                    ((Login) ((ActionRunnable) holder.target).target).runOnUiThread(new DeviceTask(27, this));
                }

                return;
            }
            case 13: {
                AutoLoginTask task = (AutoLoginTask) this.extra;
                TextView emailField = ((Login) ((ActionRunnable) task.holder.target).target).emailField;
                String email = (String) this.target;
                // The fields are filled only when they exist, but signIn runs with the given email
                // and password either way.
                if (emailField != null) {
                    emailField.setText(email);
                }

                TextView passwordField = ((Login) ((ActionRunnable) task.holder.target).target).passwordField;
                String password = (String) this.payload;
                if (passwordField != null) {
                    passwordField.setText(password);
                }

                ((Login) ((ActionRunnable) task.holder.target).target).signIn(email, password);
                return;
            }
            case 11: {
                PrintoutRecord record = (PrintoutRecord) this.target;
                String label = record.label;
                // The closing metadata tag is searched for first in the form PrintoutMetadata
                // builds, then as the literal tag followed by a newline.
                int start = label.indexOf(PrintoutMetadata.closingTag("printout_metadata"));
                if (start < 0) {
                    start = label.indexOf("</printout_metadata>\n");
                }

                if (start < 0) {
                    // With no tag found, the latch in payload is released here, so a waiting
                    // thread is not left blocked.
                    FirmwareSync.showStatusOnUi("Unable to open Printout File");
                    ((CountDownLatch) this.payload).countDown();
                } else {
                    String metadata = label.substring(start);
                    // The shown text starts at the first newline after the tag's start. For
                    // example, "x</printout_metadata>\nABC" gives "\nABC", so the tag is dropped
                    // and a leading newline is kept.
                    String printout = metadata.substring(metadata.indexOf(10));
                    TextBuffer dialogBuilder = new TextBuffer(MainActivity.getInstance(), 2132083860);
                    LayoutInflater inflater = (LayoutInflater) MainActivity.getInstance().getSystemService("layout_inflater");
                    Objects.requireNonNull(inflater);
                    View view = inflater.inflate(2131558607, null, false);
                    ScrollView scrollView = (ScrollView) view.findViewById(2131362561);
                    ((TextView) view.findViewById(2131362571)).setText(record.siteName);
                    ((TextView) view.findViewById(2131362572)).setText(record.equipmentTag);
                    ((TextView) view.findViewById(2131362566)).setText(record.comment);
                    ((TextView) view.findViewById(2131362567)).setText(record.date);
                    RadioButton asFoundButton = (RadioButton) view.findViewById(2131362564);
                    asFoundButton.setChecked(record.asFound);
                    // The radio buttons show the record's as-found and as-left flags but are
                    // disabled, so they cannot be changed.
                    asFoundButton.setEnabled(false);
                    RadioButton asLeftButton = (RadioButton) view.findViewById(2131362565);
                    asLeftButton.setChecked(record.asLeft);
                    asLeftButton.setEnabled(false);
                    TextView printoutText = (TextView) view.findViewById(2131362559);
                    printoutText.setText(printout);
                    // The movement method, the Scroller and ScrollTouchListener together let the
                    // long printout text scroll inside the dialog.
                    printoutText.setMovementMethod(new ScrollingMovementMethod());
                    Scroller scroller = new Scroller(MainActivity.getInstance());
                    printoutText.setScroller(scroller);
                    printoutText.setOnTouchListener(new ScrollTouchListener(scroller, printoutText));
                    DialogParams params = (DialogParams) dialogBuilder.data;
                    params.customView = view;
                    FileDialogClickListener closeListener = new FileDialogClickListener(1, this);
                    params.positiveText = "Close";
                    params.positiveListener = closeListener;
                    // The dialog is not cancelable, so it is closed only through the Close button,
                    // whose listener receives this runnable.
                    params.cancelable = false;
                    dialogBuilder.show();
                }

                return;
            }
            default: {
                File dataFile = (File) this.target;
                String name = dataFile.getName();
                // Strips the last five characters of the file name to get the config name; for
                // example, "unit.data" becomes "unit". Names shorter than five characters make
                // substring throw.
                String configName = name.substring(0, name.length() - 5);
                List configs = MainActivity.getInstance().database.configDao().findByName(configName);
                // The stored JSON is applied only when exactly one config has that name; when
                // there are none or several, the handler's message is left unchanged.
                if (configs.size() == 1) {
                    DisplayProtocolHandler handler = MainActivity.getInstance().displayHandler;
                    // Escaped quotes (\") in the stored JSON are turned back into plain quotes
                    // before use.
                    String message = ((ConfigEntity) configs.get(0)).jsonData.replace("\\\"", "\"");
                    // Each handler field is written under the handler's monitor, the same lock
                    // InitRunnable holds when it reads enabled.
                    synchronized (handler) {
                        handler.message = message;
                    }
                }

                DisplayProtocolHandler handler = MainActivity.getInstance().displayHandler;
                synchronized (handler) {
                    handler.cacheFile = dataFile;
                }

                DisplayProtocolHandler handler1 = MainActivity.getInstance().displayHandler;
                File cacheFile = (File) this.payload;
                synchronized (handler1) {
                    handler1.dataFile = cacheFile;
                }

                // Puts the handler into a not dirty, disconnected, disabled and paused state
                // before the mode check.
                MainActivity.getInstance().displayHandler.setDirty(false);
                MainActivity.getInstance().displayHandler.setConnected(false);
                MainActivity.getInstance().displayHandler.setEnabled(false);
                MainActivity.getInstance().displayHandler.setPaused(true);
                // If the mode check fails, the host dialog is dismissed and an action carrying a
                // string resource's text starts on a new thread.
                if (!BootloaderProgrammer.sendModeCheck()) {
                    ((androidx.appcompat.app.AlertDialog) this.extra).dismiss();
                    String text = MainActivity.getInstance().getString(2132017327);
                    new Thread(new app.listener.ActionRunnable(text, 6)).start();
                }

                return;
            }
        }
    }
}
