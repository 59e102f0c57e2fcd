/*
 * Dialog button handler whose behaviour is fixed by the action code given at construction. Action
 * 0 closes the dialog and starts an asynchronous Play Services location-settings check. Action 1
 * only closes the dialog. Any other value posts a status message about where screen recordings are
 * saved and leaves the dialog open.
 */
package app.device;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;

public final class DialogOptionListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogOptionListener(int i) {
        this.action = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Picks the branch from the action code; there is no separate branch for each value beyond
        // 0 and 1.
        switch (this.action) {
            case 0:
                dialogInterface.dismiss();
                RecyclerView recyclerView = BluetoothDiscoverActivity.deviceList;
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(102);
                // The request allows location updates no faster than every 5000 ms.
                locationRequest.setFastestInterval(5000L);
                ArrayList arrayList = new ArrayList();
                arrayList.add(locationRequest);
                MainActivity mainActivity = MainActivity.getInstance();
                // setAlwaysShow(true) asks Play Services to always show its resolution dialog if
                // the settings check fails.
                LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(arrayList).setAlwaysShow(true).build();
                // The result arrives later in BluetoothHelper.onComplete; this handler returns at
                // once.
                LocationServices.getSettingsClient(mainActivity).checkLocationSettings(settingsRequest).addOnCompleteListener(new BluetoothHelper());
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            default:
                // No dismiss here, so the dialog stays on screen while the message is shown.
                FirmwareSync.showStatusOnUi("Screen recordings can be found in your gallery under \"PA_Utilty_Screens\" folder.");
                return;
        }
    }
}
