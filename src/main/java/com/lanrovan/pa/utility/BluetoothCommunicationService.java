/*
 * A foreground service that keeps a broadcast receiver registered for its whole lifetime and owns
 * notification id 1 on channel "bcs01". onCreate registers the receiver held by MainActivity's
 * instance for a set of custom intent actions and Bluetooth adapter state changes. onStartCommand
 * creates the channel and the shared contentIntent, then promotes the service to the foreground
 * with its first notification. The static helpers later replace notification 1 with connection,
 * background or progress text. onDestroy unregisters the receiver and clears both task queues.
 */
package com.lanrovan.pa.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.device.BgxBluetoothReceiver;
import app.device.BluetoothTaskQueue;
import app.device.MainFragment;
import app.device.SingleOperationTaskQueue;
import app.device.TerminalFragment;

import app.device.update.BootloaderFragment;

import app.calibration.ConfigScanFragment;

public class BluetoothCommunicationService extends Service {

    public final String channelName = "Bluetooth Communication Service";
    public final String channelDescription = "Bluetooth Communication Service";
    /**
     * Taken from MainActivity rather than created here, so the activity and the service share one
     * receiver object.
     */
    public BgxBluetoothReceiver receiver = null;

    public static NotificationChannel channel;
    public static PendingIntent contentIntent;

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.silabs.bgx.intent.scan-device-discovered");
        intentFilter.addAction("com.silabs.bgx.intent.connection-status-change");
        intentFilter.addAction("com.silabs.bgx.intent.scan-mode-change");
        intentFilter.addAction("com.silabs.bgx.intent.data-received");
        intentFilter.addAction("com.silabs.bgx.intent.mode-state-change");
        intentFilter.addAction("com.silabs.bgx.intent.connection_error");
        intentFilter.addAction("com.silabs.bgx.gatt.invalid");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // From API 33 on, the receiver is registered as not exported, so other apps cannot send it
        // these actions. Older versions lack that flag and use the two-argument form.
        receiver = MainActivity.getInstance().bluetoothReceiver;{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                registerReceiver(receiver, intentFilter);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification;

        synchronized (this) {
            NotificationManager notificationManager = (NotificationManager) MainActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

            Intent restartAppIntent = new Intent(MainActivity.getInstance(), MainActivity.class);
            restartAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            restartAppIntent.setAction("restartapp");
            // Request code 1001 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
            // refreshes its intent. Until this line runs, contentIntent is null, so notifications
            // posted by the helpers before then do nothing when tapped.
            contentIntent = PendingIntent.getActivity(MainActivity.getInstance(), 1001, restartAppIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String channelId = "bcs01";
            
            // Creating a channel whose id already exists leaves the existing channel in place, so
            // repeated start commands do not duplicate it. Vibration and sound are turned off for
            // the channel.
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            channel.setVibrationPattern(null);
            channel.setSound(null,null);

            notificationManager.createNotificationChannel(channel);

            Notification.Builder bcsNotificationBuilder = new Notification.Builder(MainActivity.getInstance(), channelId)
                    .setAutoCancel(true)
                    .setContentTitle( "Bluetooth Communication Service")
                    .setContentText("Active Bluetooth Comms Service")
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentIntent(contentIntent)
                    .setBadgeIconType(Notification.BADGE_ICON_SMALL);

            notification = bcsNotificationBuilder.build();
        }
        // Id 1 matches the id used by every static helper, so their notifications replace this
        // foreground one instead of adding new ones.
        startForeground(1, notification);
        // Not restarted after it is killed by the OS
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // to stop the service aka foreground notification //
        Log.d("BluetoothCommunicationService", "stopMyService() was called");
        // Undoes the registration from onCreate; the field is then nulled so the dropped receiver
        // is no longer referenced.
        this.unregisterReceiver(receiver);
        receiver = null;
        Log.d("BluetoothCommunicationService", "unregisted broadcast reciever");

        stopForeground(true);
        Log.d("BluetoothCommunicationService", "stopForeground(true); called");
        stopSelf();
        Log.d("BluetoothCommunicationService", "stopSelf() was called");

        BluetoothTaskQueue.clearQueue();
        SingleOperationTaskQueue.clearQueue();
    }

    /**
     * With a known device address, the title is chosen by the class of the screen currently shown
     * and joined to the looked-up device name. A screen class not listed posts nothing. With no
     * address, the background notification is shown instead.
     */
    public static synchronized void notifyConnectedDevice() {
        if (MainActivity.bleDeviceAddress != null) {
            String deviceName = MainActivity.getInstance().bluetoothReceiver.lookupDeviceName(MainActivity.bleDeviceAddress);
            if (MainActivity.currentScreenClass == MainFragment.class) {
                showNotification("RTUII Emulator\nConnected BLE Device : " + deviceName);
            } else if (MainActivity.currentScreenClass == TerminalFragment.class) {
                showNotification("RTU Emulator" + "\nConnected BLE Device : " + deviceName);
            } else if (MainActivity.currentScreenClass == BootloaderFragment.class) {
                showNotification("Application Programmer" + "\nConnected BLE Device : " + deviceName);
            } else if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
                showNotification("Configuration Data" + "\nConnected BLE Device : " + deviceName);
            }
        } else {
            showBackgroundNotification();
        }
    }

    public static synchronized void showNotification(String notificationString) {
        NotificationManager notificationManager = (NotificationManager) MainActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainActivity.getInstance(), "bcs01");
        builder.setAutoCancel(true);
        builder.setContentTitle(notificationString);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setPriority(R.drawable.notification_icon);
        builder.setOngoing(true);
        // 2 is the maximum compat priority, and setOngoing keeps the notification from being
        // swiped away.
        builder.setPriority(2);
        builder.setContentIntent(contentIntent);
        notificationManager.notify(1, builder.build());
    }
    
    public static synchronized void showBackgroundNotification() {
        NotificationManager notificationManager = (NotificationManager) MainActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mainNotificationBuilder = new Notification.Builder(MainActivity.getInstance(), "bcs01")
                .setAutoCancel(true)
                .setContentTitle("Process Automation Utility")
                .setContentText("Running in background")
                .setSmallIcon(R.drawable.notification_icon)
                .setBadgeIconType(Notification.BADGE_ICON_SMALL);

        notificationManager.notify(1, mainNotificationBuilder.build());
    }

    /**
     * An indeterminate request with empty text falls back to the background notification.
     * Otherwise a bar filled to pos of max is shown, for example 40 of 100. setOnlyAlertOnce keeps
     * repeated progress updates on id 1 from alerting again.
     */
    public static synchronized void showProgressNotification(String notificationTitle, String notificationText, int max, int pos, boolean indeterminate){
        NotificationManager notificationManager = (NotificationManager) MainActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        if(indeterminate && notificationText.equals("")) {
            showBackgroundNotification();
        }
        else {
            Notification.Builder mainNotificationBuilder = new Notification.Builder(MainActivity.getInstance(), "bcs01")
                    .setAutoCancel(true)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationText)
                    .setProgress(max, pos, false)
                    .setStyle(new Notification.BigTextStyle().bigText(notificationText))
                    .setOnlyAlertOnce(true)
                    .setSound(null,null)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setBadgeIconType(Notification.BADGE_ICON_SMALL);
            mainNotificationBuilder.setContentIntent(contentIntent);
            notificationManager.notify(1, mainNotificationBuilder.build());
        }
    }
}
