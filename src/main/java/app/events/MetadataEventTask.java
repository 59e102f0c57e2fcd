package app.events;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.authentication.Login;
import com.lanrovan.pa.utility.utils.filemanagement.AppDatabase;

import java.time.Instant;
import java.time.format.DateTimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ConfigCallback;
import app.device.BluetoothHelper;
import app.logging.AppLogger;
import app.sync.ConfigDataSync;

/**
 * Sends one usage event (its title and the metadata JSON that MetadataReporter built) to the usage
 * log of the signed-in user. Offline, the event is kept as a "Usage Log Insert" request and sent
 * when the stored requests are replayed.
 */
public final class MetadataEventTask implements Runnable {
    public final String json;
    public final String title;

    public MetadataEventTask(String json, String title) {
        this.json = json;
        this.title = title;
    }

    @Override
    public final void run() {
        String data;
        try {
            data = new JSONObject().put("Event", this.title).put("Metadata", new JSONObject(this.json)).toString();
        } catch (JSONException e) {
            AppLogger.error("MetadataEventTask", "Bad metadata for " + this.title + ": " + e.getMessage());
            return;
        }
        String email = BluetoothHelper.getPref("login_email");
        if (Login.isNetworkConnected(MainActivity.getInstance()) && Login.isInternetAvailable()) {
            ConfigDataSync.putUsageLog(data, email, "", null);
        } else {
            AppDatabase database = AppDatabase.getInstance(MainActivity.getInstance());
            int count = database.requestDao().maxId();
            String timestamp = DateTimeFormatter.ISO_INSTANT.format(Instant.now());
            database.requestDao().insert(new ConfigCallback(count + 1, "Usage Log Insert", data, email, timestamp));
        }
    }
}
