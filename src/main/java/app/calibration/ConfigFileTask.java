/*
 * Runs one of two jobs, chosen by mode: mode 0 attaches a file to an email share intent, and any
 * other mode scans a directory of JSON configuration files into the owning fragment's entries
 * list. The loader clears owner.entries and parses each plain child file's "meta" and
 * "calibration" sections into a ConfigFile. It appends each one that parsed, shows an error dialog
 * when nothing loaded, and always posts an ActionRunnable back to the UI thread. Parsing holds the
 * lock of owner.parser, so other code locking the same object cannot run at the same time.
 */
package app.calibration;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.auth.callbacks.ActionRunnable;
import app.device.DialogManager;
import app.device.ErrorDialogRunnable;
import app.device.FirmwareSync;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The file field is listed as a directory by the loader and attached whole by the email path, so
 * the same Runnable type serves both jobs.
 */
public final class ConfigFileTask implements Runnable {
    public final int mode;
    public final File file;
    public final ConfigScanFragment owner;

    public ConfigFileTask(ConfigScanFragment owner, File file, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.file = file;
    }

    /**
     * Rebuilds owner.entries from the files directly inside this.file, one ConfigFile per file
     * whose meta section parses, then posts UI action 6.
     */
    private void loadConfigFiles() {
        File[] files = this.file.listFiles();
        // A null listing, such as when this.file is not a directory, skips both parsing and the
        // empty-result dialog, but UI action 6 below is still posted.
        if (this.file.listFiles() != null) {
            ArrayList<ConfigFile> entries = this.owner.entries;
            // Clearing first makes each scan replace the list rather than add to it, so rerunning
            // the task does not duplicate entries.
            if (entries != null) {
                entries.clear();
            }

            for (int i = 0; i < files.length; ++i) {
                File child = files[i];
                // Subdirectories are skipped and never descended into, so only files one level
                // down are read.
                if (!child.isDirectory()) {
                    String text = ConfigFile.readFileText(child);
                    ArrayList<ConfigFile> targetEntries = this.owner.entries;
                    ConfigFile parser = this.owner.parser;
                    // This stays null when the text could not be read, the meta array is empty or
                    // the JSON fails, and a null result keeps the file out of the list.
                    ConfigFile parsed = null;
                    // Parsing is serialized on the owner's parser instance
                    synchronized (parser) {
                        if (text != null) {
                            JSONObject object;
                            try {
                                object = new JSONObject(text);
                                // A missing "meta" object or "data" array throws JSONException,
                                // which drops the whole file.
                                JSONArray metaData = object.getJSONObject("meta").getJSONArray("data");
                                // Each meta row builds a new ConfigFile over the previous one, so
                                // with two rows only the second row's IDs survive.
                                for (int j = 0; j < metaData.length(); j++) {
                                    JSONObject meta = metaData.getJSONObject(j);
                                    String calConId = meta.getString("CalConID");
                                    // The MapVersion and Comment values are not kept, but
                                    // getString still throws when they are absent, so both keys
                                    // are required.
                                    meta.getString("MapVersion");
                                    String application = meta.getString("Application");
                                    String appId = meta.getString("AppID");
                                    String platformId = meta.getString("PlatformID");
                                    meta.getString("Comment");
                                    parsed = new ConfigFile(calConId, application, appId, platformId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Nulling both values skips the calibration stage below and leaves
                                // the file out of the list.
                                object = null;
                                parsed = null;
                            }

                            // Calibration data is only read once the meta section parsed
                            if (object != null && parsed != null) {
                                try {
                                    // A JSONException in this block is caught below while parsed
                                    // stays set, so the entry is still listed with whatever
                                    // calibration was assigned before the failure.
                                    JSONArray calibrationRows = object.getJSONObject("calibration").getJSONArray("data");
                                    ArrayList parameters = new ArrayList<>();
                                    for (int j = 0; j < calibrationRows.length(); j++) {
                                        JSONObject parameter = calibrationRows.getJSONObject(j);
                                        String isUsed = parameter.getString("IsUsed");
                                        String offset = parameter.getString("Offset");
                                        String dataSize = parameter.getString("Data Size");
                                        String arraySize = parameter.getString("Array Size");
                                        String name = parameter.getString("Name");
                                        String fullName = parameter.getString("Fullname");
                                        String dataType = parameter.getString("Data Type");
                                        String precision = parameter.getString("Precision");
                                        String unit = parameter.getString("Unit");
                                        String value = parameter.getString("Value");
                                        // Each row becomes one CalibrationItem holding its ten
                                        // fields as strings, in the order of the JSON array.
                                        parameters.add(new CalibrationItem(isUsed, offset, dataSize, arraySize, name,
                                                fullName, dataType, precision, unit, value));
                                    }
                                    // An empty calibration array leaves the calibration data as
                                    // constructed and skips the "additionaldata" array altogether.
                                    if (parameters.size() > 0) {
                                        CalibrationData calibration = parsed.calibration;
                                        synchronized (calibration) {
                                            calibration.items = parameters;
                                        }
                                        // Items are already assigned here, so a missing
                                        // "additionaldata" array still leaves the entry with its
                                        // items but no additional data.
                                        JSONArray additionalRows = object.getJSONObject("calibration")
                                                .getJSONArray("additionaldata");
                                        ArrayList additionalData = new ArrayList<>();
                                        for (int j = 0; j < additionalRows.length(); j++) {
                                            // Each additional row is copied key by key into its
                                            // own string map, keeping whatever keys that row has.
                                            HashMap<String, String> values = new HashMap<>();
                                            JSONObject additional = additionalRows.getJSONObject(j);
                                            Iterator<String> keys = additional.keys();
                                            while (keys.hasNext()) {
                                                String key = keys.next();
                                                values.put(key, additional.getString(key));
                                            }
                                            additionalData.add(values);
                                        }
                                        if (additionalData.size() > 0) {
                                            CalibrationData target = parsed.calibration;
                                            synchronized (target) {
                                                target.additionalData = additionalData;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The add happens after the parser lock is released, so the list itself is not
                    // guarded by that lock.
                    if (parsed != null) {
                        targetEntries.add(parsed);
                    }
                }
            }

            MainActivity activity = MainActivity.getInstance();
            DialogManager dialogManager = new DialogManager(activity);
            ArrayList<ConfigFile> loadedEntries = this.owner.entries;
            // A null or empty list after the scan starts the error dialog on a separate thread
            // instead of the current one.
            if (loadedEntries == null || loadedEntries.size() <= 0) {
                new Thread(new ErrorDialogRunnable(dialogManager, 2)).start();
            }
        }

        MainActivity.getInstance().runOnUiThread(new ActionRunnable(6, this));
    }

    /**
     * Builds a send intent with a fixed recipient, a timestamped subject and a body, and attaches
     * this.file through a FileProvider content URI.
     */
    private void sendByEmail() {
        String[] emails = new String[]{"support@mail.example"};
        // The yyyy-MM-dd_HH-mm-ss pattern puts the local date and time at the start of the subject
        // and uses no spaces or colons.
        String timestamp = (new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")).format(new Date());
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.EMAIL", emails);
        intent.putExtra("android.intent.extra.SUBJECT", timestamp + " Configuration Data from Process Automation Utility");
        intent.putExtra("android.intent.extra.TEXT", "Please see attached zipped printout file.");
        // Flags 1 and 2 are Intent's read and write URI permission grants, which let the chosen
        // email app open the attached content URI.
        intent.addFlags(1);
        intent.addFlags(2);
        File zipFile = this.file;
        // A missing or unreadable file shows "Attachment Error" and sends nothing.
        if (zipFile.exists() && zipFile.canRead()) {
            Uri uri = FileProvider.getUriForFile(MainActivity.getInstance(), "com.lanrovan.pa.utility.provider", zipFile);
            // The MIME type comes from the content resolver for the provider URI and is set
            // together with the data URI.
            String type = MainActivity.getInstance().getContentResolver().getType(uri);
            intent.setDataAndType(uri, type);
            intent.putExtra("android.intent.extra.STREAM", uri);
            try {
                // The chooser lets the user pick a handler, and when no activity can take it the
                // user sees a status message instead of a crash.
                Intent chooser = Intent.createChooser(intent, "Choose Email Provider...");
                MainActivity.getInstance().startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                FirmwareSync.showStatusOnUi("There are no email clients installed.");
            }
        } else {
            FirmwareSync.showStatusOnUi("Attachment Error");
        }

    }

    @Override
    public final void run() {
        // Only mode 0 emails, and every other value falls through to loading.
        switch (this.mode) {
            case 0:
                this.sendByEmail();
                break;
            default:
                this.loadConfigFiles();
        }
    }
}
