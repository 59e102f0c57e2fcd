package app.device;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.lanrovan.pa.utility.MainActivity;

/**
 * Dexter single-permission listener. A grant starts location updates; a rationale continues the
 * request.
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
     * The token is continued so the permission request proceeds.
     */
    @Override
    public final void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
        token.continuePermissionRequest();
    }
}
