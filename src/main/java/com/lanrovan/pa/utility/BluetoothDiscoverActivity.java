/*
 * A dialog-styled activity that lists Bluetooth devices found by a scan and shows notices when
 * Bluetooth, location services or the location permission are missing. onCreate empties the device
 * list and counters on MainActivity's shared bluetoothReceiver, starts a DiscoveryThread, sizes
 * the window, binds the views and attaches a DeviceConfig adapter over the receiver's devices.
 * isBluetoothReady and updateLocationViews write the receiver's connectPending and
 * awaitingResponse flags and switch views between the list and the notices. isActive is true from
 * onCreate until onDestroy, which clears mainHandler's queue and stops the thread.
 */
package com.lanrovan.pa.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import app.discovery.DiscoveryThread;

import app.device.DiscoverClickListener;
import app.device.DialogOptionListener;
import app.device.DeviceConfig;

/**
 * Custom dialog activity for BLE discovery
 */
@SuppressLint("MissingPermission")
public class BluetoothDiscoverActivity extends AppCompatActivity
{
    /**
     * Read through the synchronized getHandler; nothing in this class assigns it.
     */
    public static Handler handler;
    /**
     * Shared by every instance; onDestroy removes all of its pending callbacks and messages,
     * including ones posted by other code.
     */
    public static final Handler mainHandler = new Handler();
    /**
     * Written only under the class lock, the same monitor that the static synchronized getHandler
     * holds.
     */
    public static boolean isActive = false;
    /**
     * Replaced with a new adapter each time onCreate runs, so it belongs to the most recently
     * created instance.
     */
    public static DeviceConfig deviceAdapter;
    public static RecyclerView deviceList;
    public static AVLoadingIndicatorView loadingIndicator;
    public TextView permissionText;
    public TextView locationText;
    public ConstraintLayout contentLayout;
    public ImageView indicatorImage;
    public TextView statusText;
    public TextView emptyText;
    public Button scanButton;
    public Button stopButton;
    /**
     * Created and started in onCreate, then interrupted and joined in onDestroy.
     */
    public DiscoveryThread discoveryThread = null;

    synchronized static public Handler getHandler() {
        return handler;
    }

    public static boolean isAdapterEnabled() {
        // getDefaultAdapter returns null on hardware without Bluetooth, and that case counts as
        // disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // Asks the user to turn Bluetooth on (MainActivity's enable request).
    public static void enableAdapter() {
        MainActivity.getInstance().ensureBluetoothEnabled();
    }

    /**
     * True when the GPS or the network location provider is enabled; a query that throws is
     * logged and counts as disabled.
     */
    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) MainActivity.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean network_enabled = false;
        try {
            // The flag starts false, so a GPS query that throws still lets the network provider
            // decide. If GPS reports true, the || skips the network query.
            network_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            network_enabled = network_enabled || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return network_enabled;
    }

    /**
     * The dialog cannot be cancelled, so the user must press a button. Accept is handled by
     * DialogOptionListener(0) and Deny by DialogOptionListener(1). MainActivity's instance must
     * exist, because it is the dialog's context.
     */
    public static void showLocationDialog() {
        AlertDialog.Builder paDialog = new AlertDialog.Builder(MainActivity.getInstance());
        paDialog.setTitle("Location Services Required");
        paDialog.setMessage("\nPlease accept the next location enable request to allow for Bluetooth Low Energy Communication.");
        DialogOptionListener myListener = new DialogOptionListener(0);
        paDialog.setPositiveButton("Accept", myListener);
        paDialog.setNegativeButton("Deny", new DialogOptionListener(1));
        paDialog.setCancelable(false);
        paDialog.show();
    }

    public final synchronized void updateLocationViews() {
        if (locationText != null) {
            // The location notice is only shown on Android 10 (Q) and later, and only when both
            // providers are off. Older versions always hide it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (isLocationEnabled()) {
                    locationText.setVisibility(View.GONE);
                } else {
                    locationText.setVisibility(View.VISIBLE);
                }
            } else {
                locationText.setVisibility(View.GONE);
            }
        }

        try {
            // Without coarse location, the permission notice replaces the list and the status text
            // is hidden. With it, the notice is hidden and the list shown, and statusText is left
            // as it was. A view that is still null raises NullPointerException, which the catch
            // below logs.
            if (ContextCompat.checkSelfPermission(MainActivity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("bgx_dbg", "Did not get permissions to use location.");
                synchronized (MainActivity.getInstance().bluetoothReceiver) {
                }
                permissionText.setVisibility(View.VISIBLE);
                if (deviceList != null) {
                    deviceList.setVisibility(View.GONE);
                }
                if (statusText != null) {
                    statusText.setVisibility(View.GONE);
                }
            } else {
                Log.d("bgx_dbg", "Received permissions to use location.");
                synchronized (MainActivity.getInstance().bluetoothReceiver) {
                }
                if (permissionText != null) {
                    permissionText.setVisibility(View.GONE);
                }
                if (deviceList != null) {
                    deviceList.setVisibility(View.VISIBLE);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public final boolean isBluetoothReady() {
        // Both flags are cleared first, so a value left from an earlier call cannot make the
        // result true.
        synchronized (MainActivity.getInstance().bluetoothReceiver) {
            MainActivity.getInstance().bluetoothReceiver.connectPending = false;
        }
        synchronized (MainActivity.getInstance().bluetoothReceiver) {
            MainActivity.getInstance().bluetoothReceiver.awaitingResponse = false;
        }

        // awaitingResponse becomes true on Android 10+ only when location is on. Before Q it is
        // always true, because location is not checked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isLocationEnabled()) {
                synchronized (MainActivity.getInstance().bluetoothReceiver) {
                    MainActivity.getInstance().bluetoothReceiver.awaitingResponse = true;
                }
                if (locationText != null) {
                    locationText.setVisibility(View.GONE);
                }
            } else {
                if (locationText != null) {
                    locationText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            synchronized (MainActivity.getInstance().bluetoothReceiver) {
                MainActivity.getInstance().bluetoothReceiver.awaitingResponse = true;
            }
            if (locationText != null) {
                locationText.setVisibility(View.GONE);
            }
        }
        try {
            BluetoothAdapter bgxAdapter = BluetoothAdapter.getDefaultAdapter();
            synchronized (MainActivity.getInstance().bluetoothReceiver) {
                // connectPending mirrors whether the adapter is on. If getDefaultAdapter is null,
                // isEnabled throws, the catch only logs, and connectPending keeps the false it was
                // reset to.
                MainActivity.getInstance().bluetoothReceiver.connectPending = bgxAdapter.isEnabled();
            }
            if (!MainActivity.getInstance().bluetoothReceiver.connectPending) {
                if (deviceList != null) {
                    deviceList.setVisibility(View.GONE);
                }
                if (statusText != null) {
                    statusText.setVisibility(View.VISIBLE);
                }

            } else {
                if (deviceList != null) {
                    deviceList.setVisibility(View.VISIBLE);
                }
                if (statusText != null) {
                    statusText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("bgx_dbg", "Exception caught while calling isEnabled.");
        }
        // On Q and later both flags must be true; earlier versions need only connectPending.
        // Example: Android 12, location off, adapter on gives connectPending true and
        // awaitingResponse false. The list is visible and the location notice shown, but the
        // result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!MainActivity.getInstance().bluetoothReceiver.connectPending || !MainActivity.getInstance().bluetoothReceiver.awaitingResponse) {
                return false;
            } else {
                return true;
            }
        } else if (MainActivity.getInstance().bluetoothReceiver.connectPending) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The scan button stays visible in both states. Stop is INVISIBLE while scanning, so it keeps
     * its space in the layout, and it becomes VISIBLE once the content and spinner are GONE.
     */
    public final void setScanningUi(boolean visible) {
        if (visible) {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.indicatorImage.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
            this.stopButton.setVisibility(View.INVISIBLE);
            this.scanButton.setVisibility(View.VISIBLE);
        } else {
            this.contentLayout.setVisibility(View.GONE);
            this.indicatorImage.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
            loadingIndicator.hide();
            this.stopButton.setVisibility(View.VISIBLE);
            this.scanButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Activity Life Cycle methods
     */
    @Override
    public final void onAttachedToWindow() {
        if (getWindow() != null) {
            // A transparent window background means only the inflated layout draws the dialog's
            // shape.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        super.onAttachedToWindow();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (BluetoothDiscoverActivity.class) {
            isActive = true;
        }

        // The list and both counters are replaced under the receiver's lock, so code synchronizing
        // on it never sees a new list with old counts.
        synchronized (MainActivity.getInstance().bluetoothReceiver) {
            MainActivity.getInstance().bluetoothReceiver.devices = new ArrayList<>();
            MainActivity.getInstance().bluetoothReceiver.lastDeviceCount = 0;
            MainActivity.getInstance().bluetoothReceiver.stableScanCount = 0;
        }
        MainActivity.getInstance().bluetoothReceiver.resetReceiveState();

        discoveryThread = new DiscoveryThread(1, this);
        discoveryThread.start();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.silabs.bgx.intent.scan-device-discovered");
        filter.addAction("com.silabs.bgx.intent.connection-status-change");
        filter.addAction("com.silabs.bgx.intent.scan-mode-change");
        filter.addAction("com.silabs.bgx.intent.data-received");
        filter.addAction("com.silabs.bgx.intent.mode-state-change");
        filter.addAction("com.silabs.bgx.intent.connection_error");
        filter.addAction("com.silabs.bgx.gatt.invalid");

        setContentView(R.layout.discover_activity);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Window takes 98% of screen width and 95% of height, truncated to ints. For example,
        // 1080×2400 gives 1058×2280.
        int width = (int) ((double) dm.widthPixels * 0.98);
        int height = (int) ((double) dm.heightPixels * 0.95);
        getWindow().setLayout(width, height);
        getWindow().setClipToOutline(true);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setElevation(15);

        deviceList = findViewById(R.id.device_list);
        statusText = findViewById(R.id.status_text);
        permissionText = findViewById(R.id.permission_text);
        locationText = findViewById(R.id.location_text);
        scanButton = findViewById(R.id.scan_button);
        loadingIndicator = findViewById(R.id.avi);
        indicatorImage = findViewById(R.id.indicator_image);
        emptyText = findViewById(R.id.empty_list_text);
        contentLayout = findViewById(R.id.content_layout);
        stopButton = findViewById(R.id.stop_button);
        // Both buttons use DiscoverClickListener on this activity: mode 0 for scan, mode 1 for
        // stop.
        scanButton.setOnClickListener(new DiscoverClickListener(this, 0));
        stopButton.setOnClickListener(new DiscoverClickListener(this, 1));
        deviceList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        deviceList.setLayoutManager(llm);
        // Runs after findViewById so the views it touches are bound. It still runs before the
        // adapter is attached.
        this.updateLocationViews();
        deviceAdapter = null;
        deviceAdapter = new DeviceConfig(this, MainActivity.getInstance().bluetoothReceiver.getDevices());
        deviceList.setAdapter(deviceAdapter);

        // Shows the scanning views first. Then performClick runs the stop button's listener as if
        // it had been tapped.
        setScanningUi(true);
        // Touching outside the dialog-sized window does not close the activity.
        setFinishOnTouchOutside(false);

        this.stopButton.performClick();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        try {
            if (discoveryThread != null) {
                discoveryThread.interrupt();
                // Waits at most 500 ms. If the thread is still running, destruction continues
                // anyway, and isActive is still cleared below even after an InterruptedException.
                discoveryThread.join(500);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        synchronized (BluetoothDiscoverActivity.class) {
            isActive = false;
        }
    }

}
