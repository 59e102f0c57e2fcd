/*
 * Error callback for uploading a config-data record (mode 0) or a usage-log record (any other
 * mode) for a user. If the device has both a network connection and internet access, it sends the
 * same email and payload again through ConfigDataSync. Otherwise it stores them as a
 * ConfigCallback row in the local request table, labelled by kind and stamped with the current
 * instant.
 */
package app.sync;

import com.amplifyframework.api.ApiException;
import com.amplifyframework.core.Consumer;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.authentication.Login;
import com.lanrovan.pa.utility.utils.filemanagement.AppDatabase;

import app.data.ConfigCallback;

import java.time.Instant;
import java.time.format.DateTimeFormatter;

import app.logging.AppLogger;

public final class LogInsertConsumer implements Consumer {

    public final int mode;

    public final String userEmail;
    public final String payload;

    /**
     * Argument order is email, mode, payload; both strings are of type String, so swapping them
     * compiles without complaint.
     */
    public LogInsertConsumer(String str, int i, String str2) {

        this.mode = i;
        this.userEmail = str;
        this.payload = str2;
    }

    @Override
    public final void accept(Object obj) {
        boolean isNetworkConnected;
        switch (mode) {
            case 0:
                ApiException apiException = (ApiException) obj;
                AppLogger.logEvent("API Error Response", apiException.getMessage());
                isNetworkConnected = Login
                        .isNetworkConnected(MainActivity.getInstance());
                // Both checks must pass; a connected network without internet access still falls
                // through to local storage.
                if (isNetworkConnected && Login
                        .isInternetAvailable()) {
                    ConfigDataSync.putConfigData(userEmail, payload, "", null);
                    return;
                } else {
                    AppDatabase database = AppDatabase
                            .getInstance(MainActivity.getInstance());
                    // The first value is the highest stored id plus one, e.g. ids 2 and 3 give 4.
                    int size = database.requestDao().maxId();
                    // ISO_INSTANT writes the current time in UTC with a trailing Z.
                    String format = DateTimeFormatter.ISO_INSTANT
                            .format(Instant.now());
                    ConfigCallback configCallback = new ConfigCallback(size + 1, "Configuration Data Insert", userEmail, payload, format);
                    database.requestDao().insert(configCallback);
                    return;
                }
            default:
                ApiException usageError = (ApiException) obj;
                AppLogger.logEvent("API Error Response", usageError.getMessage());
                isNetworkConnected = Login.isNetworkConnected(MainActivity.getInstance());
                if (isNetworkConnected && Login.isInternetAvailable()) {
                    ConfigDataSync.putUsageLog(userEmail, payload, "", null);
                    return;
                } else {
                    AppDatabase usageDatabase = AppDatabase.getInstance(MainActivity.getInstance());
                    // Same numbering as the config branch: highest stored id plus one.
                    int usageCount = usageDatabase.requestDao().maxId();
                    String usageTimestamp = DateTimeFormatter.ISO_INSTANT.format(Instant.now());
                    usageDatabase.requestDao().insert(new ConfigCallback(usageCount + 1, "Usage Log Insert", userEmail, payload, usageTimestamp));
                    return;
                }
        }
    }
}
