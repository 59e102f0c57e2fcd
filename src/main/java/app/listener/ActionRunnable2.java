/*
 * Runs one of several unrelated tasks, chosen by kind: a password prompt for a shortcut, a
 * WorkManager progress write, a timeout that either errors or switches to a fallback source,
 * closing a menu and then opening a submenu, two Bluetooth baud-rate command sequences, and a
 * blinking progress dialog. The four Object fields are untyped argument slots that run() casts
 * differently for each kind, so a caller must put each argument in the slot its branch reads.
 * Several branches pass this runnable itself to the listeners or adapters they create, so those
 * objects can reach the same slots.
 */
package app.listener;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.room.RoomDatabase;
import androidx.work.Data;
import androidx.work.Logger;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkProgress;
import androidx.work.impl.model.WorkProgressDao;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.SettableFuture;

import app.callback.CallbackAdapter;
import app.device.BgxBluetoothReceiver;
import app.device.BluetoothTaskQueue;
import app.device.CommandThread;
import app.dialog.TextBuffer;
import app.display.DialogParams;
import app.dispatch.MultiTaskHandler;
import app.menu.MenuEntry;
import app.menu.MenuModel;
import app.menu.MenuPopup;
import app.rx.core.BaseSource;
import app.rx.core.EventSink;
import app.rx.core.Source;
import app.rx.errors.ErrorHelper;
import app.rx.errors.ErrorHelpers;
import app.rx.handles.TaskHandle;
import app.rx.timeout.TimeoutSource;
import app.receiver.LocationUpdateReceiver;
import app.work.progress.ProgressUpdater;
import app.ui.UiHandlerHolder;
import files.FileDialogClickListener;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.silabs.bgxpress.BGXpressService;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActionRunnable2 implements Runnable {
    // Selects which task run() performs; the other fields hold that task's arguments.
    public final int kind;
    /**
     * Untyped argument slots whose meaning depends on kind: text is a shortcut name for kind 0, a
     * work id for 1, a once flag for 2 and a menu entry for 3.
     */
    public final Object owner;
    public final Object text;
    public final Object extra;
    public final Object payload;

    /**
     * General constructor; its parameter order is owner, text, extra, payload, kind, which differs
     * from the field declaration order.
     */
    public ActionRunnable2(Object owner, Object text, Object extra, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * Builds the progress-dialog task. Kind 6 has no case in run(), so it takes the default
     * branch, which reads extra as the context and text as the message; payload holds the latch
     * and is not read by run() itself.
     */
    public ActionRunnable2(UiHandlerHolder dialog, Context context, String completionMessage,
                           CountDownLatch completionLatch) {
        this.kind = 6;
        this.owner = dialog;
        this.extra = context;
        this.text = completionMessage;
        this.payload = completionLatch;
    }

    /**
     * Builds the kind 4 baud-rate task; the address, context and rate go into text, payload and
     * extra, a mapping that differs from the parameter order.
     */
    public ActionRunnable2(BgxBluetoothReceiver receiver, String address, Context context,
                           String baudRate) {
        this.kind = 4;
        this.owner = receiver;
        this.text = address;
        this.payload = context;
        this.extra = baudRate;
    }

    @Override
    public final void run() {
        // Each branch casts only the slots it needs; a slot holding the wrong type fails with
        // ClassCastException at that cast.
        Object payload = this.payload;
        Object extra = this.extra;
        Object owner = this.owner;
        Object text = this.text;
        // Kind 6 and any value outside 0 to 5 take the default branch.
        switch (this.kind) {
            case 0:
                View dialogView = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.dialog_bgx_password, null);
                MainActivity mainActivity = MainActivity.getInstance();
                // The dialog is built through a themed wrapper so it uses the AppAlertDialog
                // style; customView and cancelable are set on the builder data before createDialog
                // so they take effect.
                TextBuffer textBuffer = new TextBuffer(new ContextThemeWrapper(mainActivity, R.style.AppAlertDialog));
                DialogParams dialogParams = (DialogParams) textBuffer.data;
                dialogParams.customView = dialogView;
                dialogParams.cancelable = false;
                AlertDialog alertDialogHost = textBuffer.createDialog();
                alertDialogHost.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(MainActivity.getInstance(), R.drawable.round_center));
                Button button2 = dialogView.findViewById(R.id.passwordOk);
                TextView textView = dialogView.findViewById(R.id.shortcutmsg);
                // Legacy HTML mode (flag 0) renders the shortcut name in bold.
                textView.setText(Html.fromHtml("Shortcut <b>" + text + "</b> requires a password.", 0));
                button2.setOnClickListener(new DismissClickListener(alertDialogHost, 0));
                EditText editText = dialogView.findViewById(R.id.passwordEntry);
                // The editor action and the Enter button both get this runnable, the password
                // field and the dialog, while the OK button's listener gets only the dialog.
                editText.setOnEditorActionListener(new EditorActionListener(this, editText, alertDialogHost, 0));
                ((Button) dialogView.findViewById(R.id.passwordEnter)).setOnClickListener(new ActionClickListener(this, editText, alertDialogHost, 0));
                alertDialogHost.show();
                // Soft input mode 4 is SOFT_INPUT_STATE_VISIBLE; it is set after show() so the
                // keyboard state applies to the shown window.
                alertDialogHost.getWindow().setSoftInputMode(4);
                editText.setOnFocusChangeListener(new FocusChangeListener(editText, 0));
                // Focus is requested last, after the focus listener is attached, so that listener
                // sees this focus gain.
                editText.requestFocus();
                return;
            case 1:
                // Kind 1: owner is the ProgressUpdater, text the work id, extra the progress Data
                // and payload the future that reports the outcome.
                SettableFuture settableResult = (SettableFuture) payload;
                UUID id = (UUID) text;
                String uuid = id.toString();
                Logger workLogger = Logger.get();
                String str = ProgressUpdater.TAG;
                workLogger.debug(str, "Updating progress for " + id + " (" + ((Data) extra) + ")");
                ProgressUpdater progressUpdater = (ProgressUpdater) owner;
                // Both locals refer to the same database object, so this beginTransaction is
                // balanced by the endTransaction calls made on workDatabase.
                RoomDatabase sqliteDatabase = progressUpdater.database;
                WorkDatabase workDatabase = progressUpdater.database;
                sqliteDatabase.beginTransaction();
                try {
                    WorkSpec workSpec = workDatabase.workSpecDao().getWorkSpec(uuid);
                    // This throw is caught by the catch below, which fails the future and leaves
                    // the transaction to roll back.
                    if (workSpec == null) {
                        throw new IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                    }
                    // Progress is stored only while the work is RUNNING; in any other state it is
                    // dropped with a warning, yet the future still completes normally.
                    if (workSpec.state == WorkInfo.State.RUNNING) {
                        WorkProgress progressRecord = new WorkProgress(uuid, (Data) extra);
                        WorkProgressDao progressDao = workDatabase.workProgressDao();
                        // insert runs in its own nested transaction, which is ended even when
                        // insert throws.
                        progressDao.insert(progressRecord);
                    } else {
                        Logger.get().warning(str, "Ignoring setProgressAsync(...). WorkSpec (" + uuid + ") is not in a RUNNING state.");
                    }
                    // The future is completed before the transaction is marked successful; the
                    // commit happens at the endTransaction after the try.
                    settableResult.set(null);
                    workDatabase.setTransactionSuccessful();
                } catch (Throwable th) {
                    try {
                        Logger.get().error(ProgressUpdater.TAG, "Error updating Worker progress", th);
                        settableResult.setException(th);
                    } catch (Throwable th2) {
                        workDatabase.endTransaction();
                        throw th2;
                    }
                }
                // Reached on success and after a handled failure; it commits only if
                // setTransactionSuccessful ran.
                workDatabase.endTransaction();
                return;
            case 2:
                // Kind 2: only the run that flips the shared flag in text from false to true
                // proceeds; any later run holding the same flag does nothing.
                if (((AtomicBoolean) text).compareAndSet(false, true)) {
                    ((TaskHandle) extra).cancel();
                    TimeoutSource timeoutSource = (TimeoutSource) owner;
                    Source fallback = timeoutSource.fallback;
                    // Without a fallback the sink in payload receives a TimeoutException; for
                    // example, a timeout of 5 with SECONDS yields the text "for 5 seconds".
                    if (fallback == null) {
                        long timeout = timeoutSource.timeout;
                        TimeUnit timeUnit = timeoutSource.unit;
                        ErrorHelper errorHelper = ErrorHelpers.INSTANCE;
                        ((EventSink) payload).signalError(new TimeoutException("The source did not signal an event for " + timeout + " " + timeUnit.toString().toLowerCase() + " and has been terminated."));
                        return;
                    }
                    ((BaseSource) fallback).subscribe(new CallbackAdapter(2, this));
                    return;
                }
                return;
            case 3:
                // Kind 3: text is an optional menu entry, extra the clicked item, payload the menu
                // model and owner the handler holding the popup.
                MenuEntry menuEntry = (MenuEntry) text;
                if (menuEntry != null) {
                    MultiTaskHandler multiTaskHandler = (MultiTaskHandler) owner;
                    ((MenuPopup) multiTaskHandler.payload).closing = true;
                    menuEntry.menu.close(false);
                    ((MenuPopup) multiTaskHandler.payload).closing = false;
                }
                MenuItem menuItem = (MenuItem) extra;
                // The item's action runs only when the item is enabled and has a submenu;
                // otherwise the task ends here.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuModel) payload).performItemAction(menuItem, null, 4);
                    return;
                }
                return;
            case 4:
                LocationUpdateReceiver appState = MainActivity.locationReceiver;
                BgxBluetoothReceiver bgxBluetoothReceiver = (BgxBluetoothReceiver) owner;
                // Kind 4: lastCommand is recorded before the worker thread starts and before any
                // write is queued.
                bgxBluetoothReceiver.lastCommand = "set ua b ";
                Thread pendingThread = bgxBluetoothReceiver.pendingThread;
                // Any earlier worker is interrupted before a new one replaces it.
                if (pendingThread != null) {
                    pendingThread.interrupt();
                }
                String address = (String) text;
                BgxBluetoothReceiver.setPendingWorker(new CommandThread(bgxBluetoothReceiver, address, 0));
                // start() is called on pendingThread as it stands after setPendingWorker.
                bgxBluetoothReceiver.pendingThread.start();
                // The task queue is cleared before the two writes below are issued.
                BluetoothTaskQueue.clearQueue();
                // extra holds the full set command; the "get ua b" write that follows queries the
                // rate.
                BGXpressService.startActionBGXWriteCommand((Context) payload, (String) extra, address);
                Log.d("BAUD_RATE CHANGE REQUEST", "Request to change Baud Rate to " + ((String) extra));
                BGXpressService.startActionBGXWriteCommand((Context) payload, "get ua b\r\n", address);
                return;
            case 5:
                LocationUpdateReceiver appState2 = MainActivity.locationReceiver;
                // Kind 5 repeats kind 4 but uses the application context and sends no query; here
                // extra is the command written and payload appears only in the log.
                BgxBluetoothReceiver bgxBluetoothReceiver2 = (BgxBluetoothReceiver) owner;
                bgxBluetoothReceiver2.lastCommand = "set ua b ";
                Thread pendingThread2 = bgxBluetoothReceiver2.pendingThread;
                if (pendingThread2 != null) {
                    pendingThread2.interrupt();
                }
                String address2 = (String) text;
                BgxBluetoothReceiver.setPendingWorker(new CommandThread(bgxBluetoothReceiver2, address2, 0));
                bgxBluetoothReceiver2.pendingThread.start();
                BluetoothTaskQueue.clearQueue();
                BGXpressService.startActionBGXWriteCommand(MainActivity.getInstance().getApplicationContext(), (String) extra, address2);
                Log.d("GETUARTBAUD", "Request Baud Rate change to " + ((String) payload));
                return;
            default:
                // Default, including kind 6: a non-null context in extra replaces the holder's
                // context; otherwise the holder's previous context is reused.
                UiHandlerHolder progressHelper = (UiHandlerHolder) owner;
                Context context = (Context) extra;
                if (context != null) {
                    progressHelper.context = context;
                }
                TextBuffer textBuffer2 = new TextBuffer((Context) progressHelper.context);
                LayoutInflater inflater = (LayoutInflater) ((Context) progressHelper.context).getSystemService("layout_inflater");
                // requireNonNull fails immediately if the context provides no inflater.
                Objects.requireNonNull(inflater);
                View progressView = inflater.inflate(R.layout.sharing_progress_layout, null, false);
                TextView tv = progressView.findViewById(R.id.progressMsg);
                // The message blinks: alpha goes from 0.2 to 1.0 over 50 ms after a 20 ms offset,
                // reverses (mode 2) and repeats forever (count -1).
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
                alphaAnimation.setDuration(50);
                alphaAnimation.setStartOffset(20);
                alphaAnimation.setRepeatMode(2);
                alphaAnimation.setRepeatCount(-1);
                tv.setText((String) text);
                // Alignment 5 is TEXT_ALIGNMENT_VIEW_START.
                tv.setTextAlignment(5);
                tv.startAnimation(alphaAnimation);
                DialogParams progressParams = (DialogParams) textBuffer2.data;
                progressParams.customView = progressView;
                progressParams.positiveText = "CONTINUE";
                // The CONTINUE listener gets this runnable, so the latch in payload is reachable
                // from it.
                progressParams.positiveListener = new FileDialogClickListener(3, this);
                // The dialog is not cancelable, so it stays open until the CONTINUE button or
                // other code closes it.
                progressParams.cancelable = false;
                textBuffer2.show();
                return;
        }
    }
}
