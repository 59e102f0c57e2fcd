package app.calibration;

import static app.calibration.ConfigSession.awaitListed;
import static app.calibration.ConfigSession.offMain;
import static app.device.DeviceBench.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.data.ConfigCallback;
import app.device.DeviceBench;
import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The upload rule: a record that can't be sent without a network is queued and sent on the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConfigUploadQueueTest {

    /** An upload that fails while the device has no network waits in the queue and goes out on the next start. */
    @Test
    public void uploadWithoutNetworkIsQueuedAndSentOnTheNextStart() throws Exception {
        MainActivity main = DeviceBench.signInToMain(false);
        String run = Long.toString(System.currentTimeMillis() % 1000000);
        File picked = ConfigSession.writeHashed(Files.createTempDirectory("picked").toFile(), "CfgData[queued-" + run + "]", "QUEUED-" + run, "2024/03/01 10:00:00.00");
        String query = "SELECT filename FROM configurationdatastore WHERE filename = 'CfgData[queued-" + run + "]'";

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // No route to the REST API, from before its first request: requests go to a proxy that isn't there
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("http.nonProxyHosts", "");
        try {
            ConfigScanFragment screen = ConfigSession.openConfigScreen(main);
            await("the first listing", () -> screen.recyclerView.getAdapter() != null);
            ConfigImportTest.pick(main, picked);
            awaitListed(screen, "QUEUED-" + run);
            await("the upload to be queued", () -> queued(main) == 1);
            // an earlier row (id 1) was sent and removed, a later one (id 2) waits: the next row takes id 3
            offMain(() -> {
                ConfigCallback first = main.database.requestDao().getAll().get(0);
                main.database.requestDao().insert(new ConfigCallback(2, first.operation, first.key, first.value, first.details));
                main.database.requestDao().delete(first);
                return null;
            });
            ConfigImportTest.pick(main, ConfigSession.writeHashed(picked.getParentFile(), "CfgData[later-" + run + "]", "LATER-" + run, "2024/03/01 11:00:00.00"));
            awaitListed(screen, "LATER-" + run);
            await("the second upload to be queued", () -> queued(main) == 2);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        assertEquals(0, ConfigScanTest.rows(query));

        DeviceBench.mainController.pause().stop().start().resume();
        await("the queued upload to reach the stand-in", () -> ConfigScanTest.rows(query) == 1);
        await("the later upload too", () -> ConfigScanTest.rows(query.replace("queued-", "later-")) == 1);
        await("the queue to be emptied", () -> queued(main) == 0);
    }

    static int queued(MainActivity main) {
        try {
            return offMain(() -> main.database.requestDao().getAll().size());
        } catch (Exception e) {
            return -1;
        }
    }

}
