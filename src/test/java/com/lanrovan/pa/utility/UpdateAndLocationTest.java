/*
 * Tests the in-app update check and the location the app keeps. Fine location is granted before
 * DeviceBench starts the activity. The update tests replace the activity's appUpdateManager with
 * Play Core's FakeAppUpdateManager, request update info, idle the main looper, and drive the fake
 * through acceptance, download and install. They also feed result codes to onActivityResult. The
 * location test hands fixes straight to the activity's location callback and checks the kept fix
 * and the text CalibrationItem builds from it.
 */
package com.lanrovan.pa.utility;

import static app.device.DeviceBench.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.calibration.CalibrationItem;
import app.device.DeviceBench;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.Priority;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The in-app update check and its results (Play Core's own fake manager
 * stands in for Google Play), and the location the app keeps (the fused provider's callback gets
 * the fix Play services would deliver).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UpdateAndLocationTest {

    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        // The permission is granted before the start, so the app's startup location setup runs
        // with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        main = DeviceBench.startMain(false);
    }

    /** With no update the check starts nothing; the update flow's result codes are reported. */
    @Test
    public void updateCheckWithoutUpdateAndTheFlowResults() throws Exception {
        // The startup already created a manager; the tests then swap in the fake.
        assertNotNull("the check runs on the start", main.appUpdateManager);
        FakeAppUpdateManager play = new FakeAppUpdateManager(main);
        main.appUpdateManager = play;
        main.requestAppUpdateInfo();
        // Idling the main looper runs the callbacks of the info request on the fake.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(play.isConfirmationDialogVisible());
        // The fake has no update by default, so neither the flexible nor the immediate flow opens.
        assertFalse(play.isImmediateFlowVisible());

        main.onActivityResult(123, Activity.RESULT_CANCELED, null);
        // The toast shows the raw result code: RESULT_CANCELED is 0 and RESULT_OK is -1.
        assertEquals("Update canceled by user! Result Code: 0", ShadowToast.getTextOfLatestToast());
        main.onActivityResult(123, Activity.RESULT_OK, null);
        assertEquals("Update success! Result Code: -1", ShadowToast.getTextOfLatestToast());
        main.onActivityResult(123, 1, null); // the flow failed: reported, and the check runs again
        assertEquals("Update Failed! Result Code: 1", ShadowToast.getTextOfLatestToast());
    }

    /** An available update starts the flexible flow; once downloaded it is installed. */
    @Test
    public void availableUpdateIsDownloadedAndInstalled() throws Exception {
        FakeAppUpdateManager play = new FakeAppUpdateManager(main);
        main.appUpdateManager = play;
        play.registerListener(main.updateListener); // as onCreate registers it with the real manager
        // The argument is the version code of the update the fake offers.
        play.setUpdateAvailable(2);
        main.requestAppUpdateInfo();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog is the flexible flow's prompt, so the flexible flow was started.
        assertTrue(play.isConfirmationDialogVisible());

        play.userAcceptsUpdate();
        play.downloadStarts();
        // DOWNLOADING reaches the registered listener, which shows the busy notice.
        await("the downloading notice", () -> ShadowToast.showedToast(
                "Busy Downloading Update. You will be notified once download is completed."));
        play.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        // The fake shows its install splash only after completeUpdate is called, so this proves
        // the listener reacted to the downloaded state.
        assertTrue("installing", play.isInstallSplashScreenVisible());
    }

    /** Updates are requested; the newest fix is kept and goes into saved configuration data. */
    @Test
    public void lastLocationIsKeptForConfigurationData() {
        assertNotNull(main.locationClient);
        // Updates are requested at balanced power accuracy every 10000 ms.
        assertEquals(Priority.PRIORITY_BALANCED_POWER_ACCURACY, main.locationRequest.getPriority());
        assertEquals(10000L, main.locationRequest.getIntervalMillis());
        // With no provider enabled, location text would not come from the fix, so the network
        // provider is turned on first.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Location first = fix(-26.1, 28.0);
        Location newest = fix(-26.5, 28.25);
        main.receiverHelper.onLocationResult(LocationResult.create(List.of(first, newest)));
        // The last fix of the result is the one kept, not the first.
        assertSame(newest, MainActivity.lastLocation);
        // The text is latitude then longitude, joined by a comma and a space: -26.5 and 28.25 give
        // "-26.5, 28.25".
        assertEquals("-26.5, 28.25", CalibrationItem.getLocationText());
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("GPS alone is enough", "-26.5, 28.25", CalibrationItem.getLocationText());

        main.receiverHelper.onLocationResult(LocationResult.create(List.of()));
        // A result with no fixes leaves the kept fix as it was.
        assertSame("an empty result keeps the last fix", newest, MainActivity.lastLocation);
    }

    private static Location fix(double latitude, double longitude) {
        // The provider name is only a label on the fix.
        Location l = new Location("fused");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }
}
