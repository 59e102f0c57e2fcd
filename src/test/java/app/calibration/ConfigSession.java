package app.calibration;

import static app.device.DeviceBench.await;
import static app.device.DeviceBench.layout;
import static app.device.DeviceBench.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.aws.util.AwsUtils;
import app.device.DeviceBench;
import app.device.UsbLinkTest;
import app.listener.NavigationClickListener;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.UsbService;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import padevice.PaDevice;

/**
 * What the Configuration Data tests share (besides DeviceBench): the device link they wait for, the screen opened
 * from the navigation menu, small calibration files, and a look into the REST stand-in's table.
 */
final class ConfigSession {
    private ConfigSession() {
    }

    /** Connects the PA device stand-in from the scan dialog, until the indicator offers to disconnect from it. */
    static void connectDevice(MainActivity main) throws Exception {
        DeviceBench.connect(main, () -> MainActivity.bleDeviceAddress != null
                && texts(main.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Disconnect From")));
    }

    /** Signs in with the PA device stand-in behind the USB dongle (pa.device=usb); the user allows the dongle; waits for the port. */
    static MainActivity signInOverUsb() throws Exception {
        System.setProperty(PaDevice.PROPERTY, "usb");
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbDevice dongle = UsbLinkTest.usbDevice("/dev/bus/usb/001/003", 0x0403, 0x6001);
        shadowOf(usbManager).addOrUpdateUsbDevice(dongle, false);
        MainActivity main = DeviceBench.signInToMain(true);
        await("UsbService to be bound", () -> main.usbService != null);
        main.usbService.onStartCommand(new Intent(main, UsbService.class), 0, 1);
        // the system answers the app's request through its pending intent
        shadowOf(usbManager).addOrUpdateUsbDevice(dongle, true);
        PendingIntent.getBroadcast(main, 0, new Intent("com.android.example.USB_PERMISSION").setPackage(main.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE)
                .send(main, 0, new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true).putExtra(UsbManager.EXTRA_DEVICE, dongle));
        await("the port to open", () -> main.usbService.initialized);
        return main;
    }

    /** Opens Configuration Data from the navigation menu (its fifth row). */
    static ConfigScanFragment openConfigScreen(MainActivity main) throws Exception {
        await("the navigation menu", () -> main.mainFragment.adapter != null && main.mainFragment.adapter.clickListener != null);
        // the listener MenuAdapter puts on the menu's fifth row
        new NavigationClickListener(main.mainFragment.adapter, 4, 1).onClick(null);
        await("the Configuration Data screen", () -> main.configScanFragment.isVisible() && main.configScanFragment.recyclerView != null);
        return main.configScanFragment;
    }

    /** Waits until the list shows a row for each of these device tags. */
    static void awaitListed(ConfigScanFragment screen, String... tags) throws InterruptedException {
        await("rows for " + Arrays.toString(tags), () -> listedTags(screen).containsAll(Arrays.asList(tags)));
    }

    /** The device tags of the rows the list shows. */
    static List<String> listedTags(ConfigScanFragment screen) {
        List<String> tags = new ArrayList<>();
        RecyclerView list = screen.recyclerView;
        if (list == null || list.getAdapter() == null) {
            return tags;
        }
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tag = list.getChildAt(i).findViewById(R.id.cal_devicetag);
            if (tag != null) {
                tags.add(tag.getText().toString());
            }
        }
        return tags;
    }

    /** The list's row showing this device tag, or null. */
    static View row(ConfigScanFragment screen, String tag) {
        RecyclerView list = screen.recyclerView;
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.cal_devicetag);
            if (shown != null && tag.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A Configuration Data file's text (format of CalibrationSaveListener): metadata, two values, the raw block. */
    static String calibrationJson(String fileName, String tag, String timeStamp) {
        return "{\"meta\":{\"data\":[{\"Metadata_Version\":\"2\",\"Company\":\"Acme\",\"Plant\":\"North\",\"Area\":\"Tanks\","
                + "\"Device\":\"PTUII\",\"PlatformID\":\"7\",\"TimeStamp\":\"" + timeStamp + "\",\"Tag\":\"" + tag + "\","
                + "\"Comment\":\"\",\"Status\":\"\",\"FileName\":\"" + fileName + "\",\"Technician\":\"Test Technician\","
                + "\"Application\":\"EMB200\",\"AppVersion\":\"1.0\",\"BootloaderVersion\":\"0.5\",\"CalConID\":\"1\","
                + "\"CalConLength\":\"8\",\"CalConFlashStartAddress\":\"61440\",\"CalConCRC\":\"1A2B\",\"GPS\":\"Unavailable\","
                + "\"DeviceMetadataVersion\":\"2\",\"AsFound_AsLeft\":\"asfound\",\"MainBoardSerialNumber\":\"PA-000001\"}]},"
                + "\"calibration\":{\"data\":["
                + "{\"IsUsed\":\"TRUE\",\"Offset\":\"0\",\"Data Size\":\"4\",\"Array Size\":\"1\",\"Name\":\"Gain\","
                + "\"Fullname\":\"Sensor.Gain\",\"Data Type\":\"float\",\"Precision\":\"2\",\"Unit\":\"\",\"Value\":\"1.5\"},"
                + "{\"IsUsed\":\"TRUE\",\"Offset\":\"4\",\"Data Size\":\"2\",\"Array Size\":\"2\",\"Name\":\"Span\","
                + "\"Fullname\":\"Loop.Span\",\"Data Type\":\"short unsigned int\",\"Precision\":\"0\",\"Unit\":\"mA\",\"Value\":\"[4][20]\"}],"
                + "\"raw_data\":[{\"bin_data\":\"0000C03F04001400\"}]}}";
    }

    /** Writes the file the way the app does (text, then its hash) and returns it. */
    static File writeHashed(File dir, String fileName, String tag, String timeStamp) throws Exception {
        return writeHashed(dir, fileName, calibrationJson(fileName, tag, timeStamp));
    }

    static File writeHashed(File dir, String fileName, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, fileName + ".json");
        Files.writeString(file.toPath(), text);
        AwsUtils.writeJsonFileHash(file);
        return file;
    }

    /** The text of such a file with its hash, as a saved file holds it. */
    static String hashedJson(String fileName, String tag, String timeStamp) throws Exception {
        File dir = Files.createTempDirectory("cfg").toFile();
        return Files.readString(writeHashed(dir, fileName, tag, timeStamp).toPath());
    }

    /** Runs on a worker thread: Room refuses queries on the main thread, which the test runs on. */
    static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Rows the REST stand-in returns for this SQL, as its POST pages them (one page of 100). */
    static JSONArray standInRows(String sql) throws Exception {
        String body = new JSONObject().put("operation", sql).put("page", "1").put("pagesize", "100")
                .put("table", "configurationdatastore").put("useremail", DeviceBench.EMAIL).toString();
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8089/configdataitems"))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        return new JSONObject(new JSONObject(response.body()).getString("body")).getJSONArray("rows");
    }

    /** Waits for a shown dialog with this text and clicks its button labelled so. */
    static void answer(String text, String button) throws InterruptedException {
        android.widget.Button[] found = {null};
        await("a dialog with \"" + text + "\"", () -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text))) {
                    found[0] = button(dialog.getWindow().getDecorView(), button);
                    if (found[0] != null) return true;
                }
            }
            return false;
        });
        found[0].performClick();
    }

    static android.widget.Button button(View view, String text) {
        if (view instanceof android.widget.Button && view.isShown() && text.equals(((android.widget.Button) view).getText().toString())) {
            return (android.widget.Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Stands for the system's document picker: serves the files a test "picks" as content:// documents (name and
     * type as DocumentFile queries them, and their content).
     */
    public static final class PickedDocuments extends android.content.ContentProvider {
        static final String AUTHORITY = "test.documents";
        static final java.util.Map<String, File> files = new java.util.HashMap<>();

        static android.net.Uri add(File file) {
            files.put(file.getName(), file);
            android.net.Uri uri = android.net.Uri.parse("content://" + AUTHORITY + "/" + android.net.Uri.encode(file.getName()));
            // the content, as a stream (a ParcelFileDescriptor's close needs java.io opened to Robolectric)
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new java.io.FileInputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    return null;
                }
            });
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = files.get(uri.getLastPathSegment());
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_display_name": row[i] = file.getName(); break;
                    case "mime_type": row[i] = "application/json"; break;
                    case "_size": row[i] = file.length(); break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "application/json";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
