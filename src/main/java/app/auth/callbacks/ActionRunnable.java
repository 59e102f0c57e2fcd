/*
 * Runs one of several actions chosen by an integer kind, with target holding whatever object that
 * action needs, cast to the matching type inside each branch. Kind 1 checks the terms and
 * permission preferences and then posts kind 0, which builds the login form, configures Amplify
 * and queues the startup and auto-login tasks. Kinds 2 to 10 show toasts, verify and parse
 * calibration text, rebind the scan list, handle the bootloader dialog, and share or load stored
 * configuration records. Many branches pass follow-up work to the main thread with runOnUiThread.
 * Kinds 9 and 8 chain, with 9 posting 8 and carrying itself as target.
 */
package app.auth.callbacks;

import app.notify.NotifyAction;

import app.auth.recovery.ItemClickListener;

import me.texy.treeview.TreeView;

import app.sharing.DataHolder;

import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import android.Manifest;
import android.app.Dialog;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.aws.util.AwsUtils;
import app.calibration.CalibrationData;
import app.calibration.CalibrationFragment;
import app.calibration.ConfigFile;
import app.calibration.ConfigFileTask;
import app.calibration.ConfigScanFragment;
import app.calibration.ViewUpdateTask;
import app.device.ActionRunnable3;
import app.device.BootloaderProgrammer;
import app.device.BluetoothHelper;
import app.device.ConfigValidator;
import app.device.DeviceConfig;
import app.device.DialogManager;
import app.device.FirmwareSync;
import app.device.ProgressDialogManager;
import app.device.ShareClickListener;
import app.device.SingleOperationTaskQueue;
import app.dialog.TextBuffer;
import app.display.DialogParams;
import app.messaging.MessageHandler;
import files.FileListAdapter;

import me.texy.treeview.TreeNode;


import app.storage.ConfigEntity;
import app.storage.ClientRegistry;

import androidx.room.RoomSQLiteQuery;

import app.discovery.DiscoveryThread;


import app.wakelock.WakeLockWrapper;

import app.timer.TaskTimer;
import app.timer.TimerHolder;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.api.aws.AWSApiPlugin;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.datastore.AWSDataStorePlugin;
import com.amplifyframework.geo.location.AWSLocationGeoPlugin;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;
import com.google.android.material.textfield.TextInputLayout;
import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.authentication.Login;
import com.lanrovan.pa.utility.authentication.PasswordRecovery_NewPassword;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Build.VERSION.SDK_INT;

public final class ActionRunnable implements Runnable {
    /**
     * The object this action works on; its runtime type depends on kind, for example a Login for
     * kind 1, an ActionRunnable wrapping a Login for kind 0, or a Map for kind 10. A mismatched
     * type fails with ClassCastException inside run.
     */
    public final Object target;
    /**
     * Selects the branch in run; values 0 to 11 have their own cases and every other value cancels
     * a TimerHolder's timer.
     */
    public final int kind;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Kind 0 is posted by kind 1 with that kind-1 runnable as target, so the Login
                // sits two levels down; the click listeners and queued tasks below receive this
                // kind-0 runnable, not the activity.
                Login login = (Login) ((ActionRunnable) target).target;

                // Inflates the layout with no parent and installs it as the whole content view
                // before any lookup; the field and checkbox references are stored on the Login so
                // its other code can read them.
                View view0 = LayoutInflater.from(login.currentActivity).inflate(R.layout.activity_login, null);
                login.setContentView(view0);
                TextInputLayout mInputLayout_E1;
                TextInputLayout mInputLayout_P1;
                TextView btnOTP, btnSignup, btnRecoverPassword;
                Button btnLogin;
                TextView mMessageView;
                mInputLayout_E1 = view0.findViewById(R.id.emailInputLayout);
                mInputLayout_P1 = view0.findViewById(R.id.passwordInputLayout);

                login.emailField = view0.findViewById(R.id.txtEmailEt);
                login.passwordField = view0.findViewById(R.id.txtPasswordEt);
                login.rememberCheckBox = view0.findViewById(R.id.chk_remember);
                btnOTP = view0.findViewById(R.id.btnOTP);
                mMessageView = view0.findViewById(R.id.requestStatusMessage);
                btnRecoverPassword = view0.findViewById(R.id.btnRecoverPassword);
                btnSignup = view0.findViewById(R.id.btnSignUp);
                btnLogin = view0.findViewById(R.id.btnLogin);

                // The second argument picks each listener's action: 0 is attached to the OTP link,
                // 1 to sign-up, 2 to password recovery and 3 to the login button.
                btnOTP.setOnClickListener(new LoginClickListener(this, 0));
                btnSignup.setOnClickListener(new LoginClickListener(this, 1));
                btnRecoverPassword.setOnClickListener(new LoginClickListener(this, 2));
                btnLogin.setOnClickListener(new LoginClickListener(this, 3));

                // Amplify plugins have to be added before configure; all five sit in one try, so
                // an exception at any step skips the remaining additions and the configure call.
                try{
                    Amplify.addPlugin(new AWSCognitoAuthPlugin());
                    Amplify.addPlugin(new AWSS3StoragePlugin());
                    Amplify.addPlugin(new AWSLocationGeoPlugin());
                    Amplify.addPlugin(new AWSApiPlugin());
                    Amplify.addPlugin(new AWSDataStorePlugin());

                    Amplify.configure(login.currentActivity);

                    Log.i("loginaws", "Initialized Amplify");
                }
                catch (AmplifyException e)
                {
                    // Configuring Amplify a second time, as when kind 0 runs again, raises an
                    // exception with this message and is logged only as a warning; in every case
                    // the flow carries on to the queued tasks.
                    if (e.getMessage().contains("Amplify has already been configured"))
                    {
                        Log.w("loginaws", "Could not initialize Amplify", e);
                    }
                    else
                    {
                        Log.e("loginaws", "Could not initialize Amplify", e);
                    }
                }

                // Submitted in this order: the startup check, which receives the form's views,
                // then three auto-login tasks with kinds 0, 1 and 2.
                SingleOperationTaskQueue.execute(new StartupCheckTask(ActionRunnable.this,btnLogin,mMessageView,mInputLayout_P1,mInputLayout_E1,btnSignup,btnRecoverPassword,btnOTP));
                SingleOperationTaskQueue.execute(new AutoLoginTask(ActionRunnable.this, 0));
                SingleOperationTaskQueue.execute(new AutoLoginTask(ActionRunnable.this, 1));
                SingleOperationTaskQueue.execute(new AutoLoginTask(ActionRunnable.this, 2));
                break;
            }
            case 1: {
                Login login = (Login) target;

                BluetoothHelper.getInstance(login.currentActivity);
                // When the terms have not been agreed, a notice action of kind 5 is posted to the
                // UI thread; the preference is then read again below, and only a true value goes
                // on to the permission check.
                if(!BluetoothHelper.prefs.getBoolean("terms_agreement_state", false))
                {
                    login.runOnUiThread(new NotifyAction(login, 5, login.currentActivity));
                }
                BluetoothHelper.getInstance(login.currentActivity);

                if(BluetoothHelper.prefs.getBoolean("terms_agreement_state", false))
                {
                    BluetoothHelper.getInstance(login.currentActivity);
                    // Without the permissions flag, the explainer layout is shown and each
                    // candidate permission goes to addMissingPermission. API-level checks limit
                    // the candidates: foreground service from 28, storage below 30, Bluetooth
                    // connect and scan from 31, notifications from 33, and the extra
                    // foreground-service types and audio from 34.
                    if(!BluetoothHelper.prefs.getBoolean("lanrovan.PERMISSIONSSTATUS", false))
                    {
                        View permissionView = LayoutInflater.from(login.currentActivity).inflate(R.layout.activity_permission_explainer, null);
                        login.setContentView(permissionView);
                        final Login activity2 = login;
                        // The additions and the final request run under the activity's monitor, so
                        // they do not interleave with other code that locks the same Login.
                        synchronized (activity2)
                        {
                            Login.addMissingPermission(activity2,Manifest.permission.VIBRATE);
                            Login.addMissingPermission(activity2,Manifest.permission.WAKE_LOCK);
                            if (SDK_INT >= 28) {
                                Login.addMissingPermission(activity2,Manifest.permission.FOREGROUND_SERVICE);
                            }
                            Login.addMissingPermission(activity2,Manifest.permission.READ_PHONE_STATE);
                            if (SDK_INT < 30) {
                                Login.addMissingPermission(activity2,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                Login.addMissingPermission(activity2,Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                            Login.addMissingPermission(activity2,android.Manifest.permission.INTERNET);
                            Login.addMissingPermission(activity2,android.Manifest.permission.ACCESS_NETWORK_STATE);
                            Login.addMissingPermission(activity2,android.Manifest.permission.BLUETOOTH);
                            Login.addMissingPermission(activity2,android.Manifest.permission.BLUETOOTH_ADMIN);
                            int versionCode = SDK_INT;
                            if (versionCode >= 31) {
                                Login.addMissingPermission(activity2,android.Manifest.permission.BLUETOOTH_CONNECT);
                                Login.addMissingPermission(activity2,android.Manifest.permission.BLUETOOTH_SCAN);
                            }
                            Login.addMissingPermission(activity2,android.Manifest.permission.ACCESS_FINE_LOCATION);
                            Login.addMissingPermission(activity2,android.Manifest.permission.ACCESS_COARSE_LOCATION);
                            if (SDK_INT >= 34) {
                                Login.addMissingPermission(activity2,android.Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC);
                                Login.addMissingPermission(activity2,android.Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION);
                                Login.addMissingPermission(activity2,android.Manifest.permission.RECORD_AUDIO);
                            }
                            if (SDK_INT >= 28) {
                                Login.addMissingPermission(activity2,android.Manifest.permission.FOREGROUND_SERVICE);
                            }
                            if (SDK_INT >= 33) {
                                Login.addMissingPermission(activity2,android.Manifest.permission.POST_NOTIFICATIONS);
                            }
                            Login.requestMissingPermissions(activity2);
                        }
                    }
                    else{
                        // With permissions already granted, the two static flags are cleared and
                        // kind 0 is posted with this runnable as its target, which is how kind 0
                        // reaches the Login.
                        Login.permissionsRequested=false;
                        Login.signedOutFlag = false;
                        login.runOnUiThread(new ActionRunnable(0,this));
                    }
                }
                break;
            }
            case 2:

                // Kind 2's target is an ItemClickListener whose activity is the new-password
                // screen; kind 3 toasts on the context held by a PasswordConfirmCallback.
                Toast.makeText((PasswordRecovery_NewPassword) ((ItemClickListener) target).activity, "Reset code Sent.", Toast.LENGTH_SHORT).show();
                break;
            case 3:

                Toast.makeText(((PasswordConfirmCallback) target).context, "New password confirmed.", Toast.LENGTH_SHORT).show();
                break;

            case 4: {
                // Kind 4's target is the CalibrationFragment. ViewUpdateTask 0 is posted first,
                // before any verification or parsing.
                androidx.fragment.app.DialogFragment currentFragment = (CalibrationFragment) target;
                MainActivity.getInstance().runOnUiThread(new ViewUpdateTask(this, 0));

                // Verify that the stored configuration data has not been modified
                boolean bIsVerified;
                try {
                    String configText;
                    // configText is a static field shared with the fragment and is read under the
                    // fragment instance's monitor.
                    synchronized (currentFragment) {
                        configText = CalibrationFragment.configText;
                    }
                    // Either checked exception from hashing counts as a failed check, so a read
                    // failure or a missing digest algorithm is handled the same way as altered
                    // data.
                    bIsVerified = AwsUtils.verifyJsonFileHash(null, configText);
                } catch (IOException e) {
                    e.printStackTrace();
                    bIsVerified = false;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    bIsVerified = false;
                }

                // On a failed check the fragment is dismissed, a message dialog is shown on
                // MainActivity, and run returns before parsing, leaving sharedConfig and
                // sharedTree as they were.
                if (!bIsVerified) {
                    DeviceConfig.hideKeyboard();

                    currentFragment.dismiss();
                    final DialogManager dialogManager = new DialogManager(MainActivity.getInstance());

                    dialogManager.showWithLists(MainActivity.getInstance(), "The Configuration Data you tried to open has been tampered with.", "", null, null, true, true);
                    return;
                }

                ConfigFile configFile = MainActivity.getInstance().configScanFragment.parser;
                String EXTRA_OBJECT_JSON_STRING;
                synchronized (currentFragment) {
                    EXTRA_OBJECT_JSON_STRING = CalibrationFragment.configText;
                }
                // The scan fragment's parser turns the JSON into CalibrationData. A null result
                // clears sharedConfig and posts ViewUpdateTask 2; a result marked invalid posts
                // ViewUpdateTask 1.
                CalibrationData dataTruncated = configFile.parseCalibration(EXTRA_OBJECT_JSON_STRING);

                if (dataTruncated != null) {
                    CalibrationFragment.sharedConfig = dataTruncated;
                    if (dataTruncated.validCalibrationData) {
                        // For valid data a fresh root replaces sharedTree and gets its children by
                        // parsing the same text again. The TreeView built over it with adapter
                        // kind 1 is then handed to the UI thread as ActionRunnable3 kind 23.
                        CalibrationFragment.sharedTree = TreeNode.root();
                        ArrayList list = CalibrationFragment.parseCalibrationData(CalibrationFragment.configText, null);
                        CalibrationFragment.sharedTree.setChildren(list);

                        TreeView c = new TreeView(
                                CalibrationFragment.sharedTree, MainActivity.getInstance(), new FileListAdapter(1));

                        MainActivity.getInstance().runOnUiThread(new ActionRunnable3(this, 23, c));
                    } else {
                        MainActivity.getInstance().runOnUiThread(new ViewUpdateTask(this, 1));
                    }
                } else {
                    CalibrationFragment.sharedConfig = null;
                    MainActivity.getInstance().runOnUiThread(new ViewUpdateTask(this, 2));
                }
                break;
            }

            case 5:
                refreshAdapter();
                break;

            case 6:
                // Kind 6's target is a ConfigFileTask; if its owner has no indicator, nothing
                // happens.
                AVLoadingIndicatorView avLoadingIndicatorView = ((ConfigFileTask) target).owner.loadingIndicator;
                if (avLoadingIndicatorView != null) {
                    avLoadingIndicatorView.hide();
                }
                break;
            case 7:
                BootloaderProgrammer bootloaderProgrammer = MainActivity.bootloaderProgrammer;
                // Kind 7 works on the shared bootloader dialog. An existing ProgressDialogManager
                // is dismissed; otherwise a new one is made from the ConfigScanFragment reached
                // through the MessageHandler's DiscoveryThread host and stored in bootInfo.
                ProgressDialogManager progressDialogManager = bootloaderProgrammer.bootInfo;
                if (progressDialogManager != null) {
                    progressDialogManager.dismiss();
                } else {
                    MessageHandler messageHandler = (MessageHandler) this.target;
                    bootloaderProgrammer.bootInfo = new ProgressDialogManager(((ConfigScanFragment) ((DiscoveryThread) messageHandler.target).host).getContext());
                }
                break;
            case 8:
                // Kind 8 is posted by kind 9 with that runnable as target, so the DataHolder is
                // one level further in; its row must be a TreeNode whose value is a Map with a
                // "devicetag" entry.
                DataHolder data = (DataHolder) ((ActionRunnable) this.target).target;
                Map map = (Map) ((TreeNode) data.row).getValue();
                String deviceTag = (String) map.get("devicetag");
                CharSequence[] shareOptions = {"Process Automation", "Other"};
                TextBuffer textBuffer = new TextBuffer(MainActivity.getInstance());
                String title = "Share (" + deviceTag + ") Configuration Data with...";
                DialogParams dialogBuilder = (DialogParams) textBuffer.data;
                dialogBuilder.message = title;
                // The listener receives the holder's file and the device tag, so the chosen share
                // option is handled with both.
                ShareClickListener shareClickListener = new ShareClickListener((File) data.file, deviceTag);
                dialogBuilder.items = shareOptions;
                dialogBuilder.listener = shareClickListener;
                Dialog dialog = textBuffer.createDialog();
                dialog.show();
                // The background is set after show, and only when the dialog has a window.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg_grey);
                }
                break;
            case 9:
                DataHolder data2 = (DataHolder) this.target;
                // Kind 9's target is a DataHolder whose file is the JSON file to share. When that
                // file is missing, its name without the extension is looked up in the config
                // database.
                if (!((File) data2.file).exists()) {
                    // The extension strip below assumes at least five characters: pump.json
                    // becomes pump, while a shorter name makes substring throw
                    // StringIndexOutOfBoundsException.
                    String filename = ((File) data2.file).getName();
                    // Strip the ".json" extension
                    String configName = filename.substring(0, filename.length() - 5);
                    ClientRegistry registry = MainActivity.getInstance().database.configDao();
                    List entities = registry.findByName(configName);
                    // The status message needs exactly one matching record; zero or several
                    // matches skip it. Backslash-escaped quotes in the stored JSON are turned into
                    // plain quotes before ConfigValidator checks it.
                    if (entities.size() == 1 && ConfigValidator.validate(((ConfigEntity) entities.get(0)).jsonData.replace("\\\"", "\""), ((File) data2.file).getName(), "CalibrationData").isEmpty()) {
                        FirmwareSync.showStatusOnUi("Unable to save " + ((File) data2.file).getName() + " for sharing.\nSharing Canceled.");
                    }
                }
                // Existence is tested again rather than using an else, so a file present at this
                // point posts kind 8 with this runnable as its target.
                if (((File) data2.file).exists()) {
                    MainActivity.getInstance().runOnUiThread(new ActionRunnable(8, this));
                }
                break;
            case 10: {
                // Kind 10's target is a Map whose "filename" entry is the record name passed to
                // findByName.
                Map map2 = (Map) this.target;
                String configName2 = (String) map2.get("filename");
                ClientRegistry registry2 = MainActivity.getInstance().database.configDao();
                List entities2 = registry2.findByName(configName2);
                ClientRegistry registry3 = MainActivity.getInstance().database.configDao();
                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM config_data", 0);
                MainActivity.getInstance().database.assertNotSuspendingTransaction();
                // Reads every row of config_data through Room's query helpers. Each column index
                // is resolved once by name and throws if the column is absent.
                Cursor cursor = DBUtil.query(MainActivity.getInstance().database, statement, false);
                ArrayList arrayList;
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "user_email");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "record_timestamp");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "company");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "plant");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "area");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "unipro_tag");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "technician");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "asfound");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "asleft");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "mainboard_serial_number");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "json_data");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "configdata_timestamp");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "filename");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "record_status");
                    arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ConfigEntity entity = new ConfigEntity();
                        entity.id = cursor.getLong(columnIndexOrThrow);
                        entity.userEmail = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                        entity.recordTimestamp = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                        entity.company = cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4);
                        entity.plant = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5);
                        entity.area = cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6);
                        entity.uniproTag = cursor.isNull(columnIndexOrThrow7) ? null : cursor.getString(columnIndexOrThrow7);
                        entity.technician = cursor.isNull(columnIndexOrThrow8) ? null : cursor.getString(columnIndexOrThrow8);
                        // asfound and asleft are stored as integers, and any non-zero value maps
                        // to true; nullable text columns map SQL NULL to null.
                        entity.asFound = cursor.getInt(columnIndexOrThrow9) != 0;
                        entity.asLeft = cursor.getInt(columnIndexOrThrow10) != 0;
                        entity.mainboardSerialNumber = cursor.isNull(columnIndexOrThrow11) ? null : cursor.getString(columnIndexOrThrow11);
                        entity.jsonData = cursor.isNull(columnIndexOrThrow12) ? null : cursor.getString(columnIndexOrThrow12);
                        entity.configDataTimestamp = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13);
                        entity.filename = cursor.isNull(columnIndexOrThrow14) ? null : cursor.getString(columnIndexOrThrow14);
                        entity.recordStatus = cursor.isNull(columnIndexOrThrow15) ? null : cursor.getString(columnIndexOrThrow15);
                        arrayList.add(entity);
                    }
                } catch (Throwable e2) {
                    cursor.close();
                    statement.release();
                    throw e2;
                }
                cursor.close();
                statement.release();
                arrayList.size();
                // A single match has its escaped quotes restored and is posted to the UI thread as
                // app.listener.ActionRunnable kind 8. Several matches, or none, each show a status
                // message and post nothing.
                if (entities2.size() == 1) {
                    String replace = ((ConfigEntity) entities2.get(0)).jsonData.replace("\\\"", "\"");
                    MainActivity.getInstance().runOnUiThread(new app.listener.ActionRunnable(replace, 8));
                } else if (entities2.size() > 1) {
                    FirmwareSync.showStatusOnUi("More than one Configuration Data named " + configName2 + " found.");
                } else {
                    FirmwareSync.showStatusOnUi("Cannot find Config Data");
                }
                break;
            }
            case 11:
                WakeLockWrapper wrapper = (WakeLockWrapper) this.target;
                // The held check and both releases happen under the wrapper's lock, so no
                // other holder of that lock sees the lock mid-change.
                synchronized (wrapper.lock) {
                    // A lock that is not held is left alone. If the first release still leaves it
                    // held, refCount is set to 1 before release is called a second time.
                    if (wrapper.isHeld()) {
                        Log.e("WakeLock", String.valueOf(wrapper.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        wrapper.release();
                        if (wrapper.isHeld()) {
                            wrapper.refCount = 1;
                            wrapper.release();
                        }
                    }
                }
                break;
            default:
                // Any kind outside 0 to 11 treats target as a TimerHolder and cancels its timer
                // under the holder's lock; a null timer is skipped.
                synchronized (((TimerHolder) this.target).lock) {
                    TaskTimer taskTimer = (TaskTimer) ((TimerHolder) this.target).timer;
                    if (taskTimer != null) {
                        taskTimer.cancel();
                    }
                }
                break;
        }
    }

    /**
     * Binds the scan fragment's tree to its list and shows it fully expanded. The fragment's view
     * field is read under its own lock.
     */
    private void refreshAdapter() {
        // Kind 5's target is an ActionRunnable3 whose target is the ConfigScanFragment. The
        // TreeView is built over that fragment's dataLoader with adapter kind 2.
        ActionRunnable3 task = (ActionRunnable3) this.target;
        TreeView holder = new TreeView(((ConfigScanFragment) task.target).dataLoader, MainActivity.getInstance(), new FileListAdapter(2));

        ConfigScanFragment fragment = (ConfigScanFragment) task.target;
        OmegaRecyclerView recyclerView;
        synchronized (fragment) {
            recyclerView = fragment.recyclerView;
        }
        // The tree's rows are shown in the fragment's own list.
        RecyclerView treeList = (RecyclerView) holder.getView();
        // When the fragment has no list, the adapter is not moved, but expandAll still runs on the
        // tree.
        if (recyclerView != null) {
            recyclerView.setAdapter(treeList.getAdapter());
        }
        holder.expandAll();
    }
}
