/*
 * Handles one page of a paged config-data download. On success it reports transfer speed and
 * progress, queues each row's filename, JSON data and status as a TextTriplet in
 * ConfigDataSync.pendingQueries, then either ends the sync or posts a further step to the main
 * thread. On an API error it marks the sync cancelled, spends one retry and calls syncConfigData
 * again. All shared state lives in static ConfigDataSync fields: lastRequestTime must already be
 * set when a response arrives for the speed figure to mean anything, and page drives the progress
 * bar.
 */
package app.sync;

import android.os.Handler;
import android.os.Looper;

import com.amplifyframework.api.ApiException;
import com.amplifyframework.api.rest.RestResponse;
import com.amplifyframework.core.Consumer;
import com.lanrovan.pa.utility.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.device.ProgressDialog;
import app.device.ActionRunnable3;
import app.calibration.TextTriplet;
import app.listener.BackgroundTask;
import app.logging.AppLogger;

public final class ConfigSyncResponseConsumer implements Consumer {
    /**
     * Set by which constructor is used: (key, dialog) gives the error handler 1, and (dialog, key)
     * gives the response handler 0.
     */
    public final int mode;
    public final String configKey;
    public final ProgressDialog uiHandler;

    public ConfigSyncResponseConsumer(String configKey, ProgressDialog uiHandler) {
        this.mode = 1;
        this.configKey = configKey;
        this.uiHandler = uiHandler;
    }

    public ConfigSyncResponseConsumer(ProgressDialog uiHandler, String configKey) {
        this.mode = 0;
        this.uiHandler = uiHandler;
        this.configKey = configKey;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                RestResponse response = (RestResponse) obj;
                AppLogger.logEvent("Sync Config Data ", "Received Data Length " + response.toString().length());
                ConfigDataSync.lastResponseTime = System.currentTimeMillis();
                // Speed is bytes per second divided by 1024, e.g. 51200 bytes over 2000 ms gives
                // 51200 / 2.0 / 1024 = 25.00; a zero or negative elapsed time leaves 0.00 instead
                // of dividing by zero.
                long length = response.getData().getRawBytes().length;
                long elapsed = ConfigDataSync.lastResponseTime - ConfigDataSync.lastRequestTime;
                double rate = 0.0d;
                if (elapsed > 0) {
                    rate = ((double) length) / (elapsed / 1000.0d);
                    double divisor = 1024;
                    rate /= divisor;
                }
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
                String format = String.format(Locale.ENGLISH, "%.2f", new Object[]{Double.valueOf(rate)});
                String speed = format + "kbps";
                ProgressDialog progressDialog = this.uiHandler;
                progressDialog.getClass();
                MainActivity.getInstance().runOnUiThread(new ActionRunnable3(progressDialog, 12, speed));
                boolean hasMorePages = false;
                String responseText = new String(response.getData().getRawBytes(), StandardCharsets.UTF_8);
                try {
                    // The payload arrives as a JSON string inside "body", so it is parsed twice; a
                    // missing or malformed body lands in the catch below.
                    JSONObject body = new JSONObject(new JSONObject(responseText).getString("body"));
                    JSONArray rows = body.getJSONArray("rows");
                    // totalRows is not kept, but reading it makes a page without it fail like any
                    // other malformed page.
                    body.getInt("totalRows");
                    int totalPages = body.getInt("totalPages");
                    boolean hasMore = body.getBoolean("hasMore");
                    // The progress total is totalPages + 1, e.g. page 3 of 4 pages is shown
                    // against a total of 5.
                    ProgressDialog.updateProgress(ConfigDataSync.page, totalPages + 1);
                    // A row missing any field throws mid-loop; rows before it stay queued, and the
                    // page is then treated as the last one.
                    for (int index = 0; index < rows.length(); index++) {
                        JSONObject row = rows.getJSONObject(index);
                        TextTriplet triplet = new TextTriplet();
                        // Values are read only to reject rows that lack a field
                        row.getString("id");
                        row.getString("useremail");
                        row.getString("company");
                        row.getString("plant");
                        row.getString("area");
                        row.getString("unipro_tag");
                        row.getString("technician");
                        row.getBoolean("asfound");
                        row.getBoolean("asleft");
                        row.getString("mainboardserialnumber");
                        row.getString("configdata_timestamp");
                        // Only three fields are kept: label holds the filename, value the JSON
                        // data and unit the record status.
                        triplet.label = row.getString("filename");
                        triplet.value = row.getString("jsondata");
                        triplet.unit = row.getString("record_status");
                        ConfigDataSync.pendingQueries.add(triplet);
                    }
                    // Set only after every row parsed, so any JSON error ends paging.
                    hasMorePages = hasMore;
                } catch (JSONException e) {
                    AppLogger.logEvent("DataFetcher", "JSON parsing error: " + e.getMessage() + " Response : " + responseText);
                }
                // On the last page or after a parse failure, syncing is switched off, loading is
                // flagged and BackgroundTask runs on the UI thread with the dialog.
                if (!hasMorePages) {
                    ConfigDataSync.syncEnabled = false;
                    ConfigDataSync.loading = true;
                    MainActivity.getInstance().runOnUiThread(new BackgroundTask(this.uiHandler));
                    AppLogger.logEvent("Sync Config Data ", "Received All Data");
                    return;
                }
                // A zero-delay post to the main looper still runs only after work already queued
                // there.
                new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(this.configKey, 0, this.uiHandler), 0);
                return;
            default:
                ApiException exception = (ApiException) obj;
                // remainingRetries is decremented before syncConfigData is re-entered, so that
                // call sees the reduced count; loading is cleared only after it returns.
                ConfigDataSync.cancelled = true;
                AppLogger.logEvent("API Error Response", exception.getMessage());
                AppLogger.logEvent("Sync Config Data ", "Error while querying " + exception.getMessage());
                ConfigDataSync.remainingRetries--;
                ConfigDataSync.syncConfigData(this.configKey, this.uiHandler);
                ConfigDataSync.loading = false;
                return;
        }
    }
}
