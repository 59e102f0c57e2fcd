/*
 * Runs one of three app-level actions chosen by action: an exit confirmation, a configuration sync
 * that first clears the local PGM_Tech directory, or an offline notice for any other value. The
 * sync path checks network connectivity and then internet reachability, and shows a status message
 * when either check fails.
 */
package app.device;

import android.content.Context;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.authentication.Login;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class MainActionRunnable implements Runnable {
    public final MainActivity activity;
    /**
     * 0 asks to exit, 1 syncs, and any other value shows the offline dialog.
     */
    public final int action;

    public MainActionRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run(){
        boolean backCanceled;


        switch (action) {
            case 0:
                 // Blocks until the dialog is answered. A true result finishes and removes the
                 // task; false stores the current time in lastBackPressTime.
                 backCanceled = MainActivity.runOnMainAndWait(
                        android.R.drawable.ic_dialog_alert,
                        "",
                        "Are you sure you want to exit the application?",
                        "Exit",
                        "Cancel"
                );
                if (backCanceled) {
                    activity.finishAndRemoveTask();
                } else {
                        MainActivity.lastBackPressTime = System.currentTimeMillis();
                    }
                    break;
            case 1:
                boolean networkConnected = Login.isNetworkConnected(MainActivity.getInstance().getApplicationContext());
                if (networkConnected) {
                    if (Login.isInternetAvailable()) {

                        File localBaseDir = new File(activity.getApplicationContext().getFilesDir() + File.separator + "PGM_Tech");

                        ArrayList<File> syncedFiles;
                        // The listing is taken under the FirmwareSync class lock, but the deletes
                        // run after the lock is released. A missing directory gives null from
                        // listFiles and so an empty list.
                        synchronized (FirmwareSync.class) {
                            syncedFiles = new ArrayList<>();
                            File[] existingFiles = localBaseDir.listFiles();
                            if (existingFiles != null) {
                                Collections.addAll(syncedFiles, existingFiles);
                            }
                        }
                        // Only direct entries are removed, and File.delete does not remove a
                        // directory that still has contents.
                        for (File existingFile : syncedFiles) {
                            existingFile.delete();
                        }

                        // DeviceTask 13 runs on the UI thread only after the directory has been
                        // cleared.
                        activity.runOnUiThread(new DeviceTask(13, this));
                    } else {
                        String message = "No Internet Data Available. Unable to sync";
                        FirmwareSync.showStatusOnUi(message);
                    }
                } else {
                    String message = "No Internet Connection Found. Unable to sync";
                    FirmwareSync.showStatusOnUi(message);
                }
                break;

            default:
                MainActivity mainActivity = this.activity;
                String message = "You can not sync Configuration Data when in offline mode.\n" +
                        "Please restart app with internet.";
                // The dialog is built and shown with the application context rather than an
                // activity.
                DialogManager dialogManager = new DialogManager(mainActivity.getApplicationContext());
                Context appContext = mainActivity.getApplicationContext();
                dialogManager.showWithLists(appContext, "", message, null, null,true,true);
        }


    }

    }
