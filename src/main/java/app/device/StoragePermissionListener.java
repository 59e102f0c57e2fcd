package app.device;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.lanrovan.pa.utility.MainActivity;

/**
 * Dexter single-permission listener. Only a grant has an effect, which starts location updates.
 */
public final class StoragePermissionListener implements PermissionListener {
    public final MainActivity activity;

    public StoragePermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPermissionGranted(PermissionGrantedResponse response) {
       activity.requestLocationUpdates();
    }

    /**
     * A denial is ignored.
     */
    @Override
    public final void onPermissionDenied(PermissionDeniedResponse response) {
    }

    /**
     * The token is neither continued nor cancelled here.
     */
    @Override
    public final void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
    }
}
