/*
 * Stands for one listed configuration file and parses calibration JSON text into CalibrationData.
 * readFileText loads a file's text through the platform content resolver. parseCalibration then
 * builds a new CalibrationData: it calls parseMetadata for the "meta" section and reads the data,
 * raw_data and additionaldata arrays under "calibration". The parsing methods are synchronized on
 * the ConfigFile instance, and compareTo orders files by sortKey in descending order.
 */
package app.calibration;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calibration field starts empty; the parse methods return new objects and do not fill it.
 */
public final class ConfigFile implements Comparable {
    public String title;
    public String sortKey;
    public String source;
    public String extra;
    public final CalibrationData calibration = new CalibrationData();

    /**
     * Returns null when opening or reading throws IOException; a null descriptor makes
     * requireNonNull throw NullPointerException instead.
     */
    public static synchronized String readFileText(File file) {
        String out = null;
        // Uri.fromFile gives a file URI, which the content resolver opens read-only.
        Uri myUri = Uri.fromFile(file);
        try {
            ParcelFileDescriptor parcelFileDescriptor = MainActivity.getInstance().getContentResolver().openFileDescriptor(myUri, "r", null);
            Objects.requireNonNull(parcelFileDescriptor);
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            FileInputStream inputStream = new FileInputStream(fileDescriptor);
            try {
                // The buffer is one byte longer than available(), which is the count readable
                // without blocking; a single read fills at most that count, so the extra slot
                // stays zero and decodes to one NUL before the appended one.
                int size = inputStream.available();
                byte[] buffer = new byte[size + 1];

                inputStream.read(buffer);
                inputStream.close();
                String read_buffer = new String(buffer, StandardCharsets.UTF_8);
                // The text is returned with a trailing NUL character.
                out = read_buffer + (char) 0;
            } catch (IOException io) {
                io.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }

    public ConfigFile(String title, String sortKey, String source, String extra) {
        this.title = title;
        this.sortKey = sortKey;
        this.source = source;
        this.extra = extra;
    }

    public ConfigFile() {
    }

    /**
     * Reads meta.data and keeps the record built from the last usable object in it; version 1 uses
     * the form without a main board serial and 2 or higher reads it. A missing structure or key
     * returns null, while a non-numeric version throws NumberFormatException out of the method.
     */
    public final synchronized DeviceRecord parseMetadata(String json) {
        DeviceRecord madata = null;
        try {
            JSONObject tempObj = new JSONObject(json);
            JSONObject tempObj2 = tempObj.getJSONObject("meta");
            JSONArray tempArray = tempObj2.getJSONArray("data");
            for (int i = 0; i < tempArray.length(); i++) {
                JSONObject tempObject = tempArray.getJSONObject(i);
                // Example: "3" takes this branch and reads all 23 keys, "1" goes to the else
                // branch, and "0" matches neither and leaves madata as it was.
                if (Integer.parseInt(tempObject.getString("Metadata_Version")) != 1) {
                    if (Integer.parseInt(tempObject.getString("Metadata_Version")) >= 2) {
                        String metadataVersion = tempObject.getString("Metadata_Version");
                        String company = tempObject.getString("Company");
                        String plant = tempObject.getString("Plant");
                        String area = tempObject.getString("Area");
                        String deviceType = tempObject.getString("Device");
                        String firmware = tempObject.getString("PlatformID");
                        String timeStamp = tempObject.getString("TimeStamp");
                        String device = tempObject.getString("Tag");
                        String comment = tempObject.getString("Comment");
                        String operator = tempObject.getString("Status");
                        String fileName = tempObject.getString("FileName");
                        String technician = tempObject.getString("Technician");
                        String application = tempObject.getString("Application");
                        String applicationVersion = tempObject.getString("AppVersion");
                        String bootloaderVersion = tempObject.getString("BootloaderVersion");
                        String calconId = tempObject.getString("CalConID");
                        String calconLength = tempObject.getString("CalConLength");
                        String calconAddress = tempObject.getString("CalConFlashStartAddress");
                        String calconCrc = tempObject.getString("CalConCRC");
                        String gps = tempObject.getString("GPS");
                        String notes = tempObject.getString("DeviceMetadataVersion");
                        String state = tempObject.getString("AsFound_AsLeft");
                        String idTagSerial = tempObject.getString("MainBoardSerialNumber");
                        madata = new DeviceRecord(metadataVersion, company, plant, area, deviceType, firmware, timeStamp, device, comment, operator, fileName, technician, application, applicationVersion, bootloaderVersion, calconId, calconLength, calconAddress, calconCrc, gps, notes, state, idTagSerial);
                    }
                } else {
                    String metadataVersion3 = tempObject.getString("Metadata_Version");
                    String company2 = tempObject.getString("Company");
                    String plant2 = tempObject.getString("Plant");
                    String area2 = tempObject.getString("Area");
                    String deviceType2 = tempObject.getString("Device");
                    String firmware2 = tempObject.getString("PlatformID");
                    String timeStamp2 = tempObject.getString("TimeStamp");
                    String device2 = tempObject.getString("Tag");
                    String comment2 = tempObject.getString("Comment");
                    String operator2 = tempObject.getString("Status");
                    String fileName2 = tempObject.getString("FileName");
                    String technician2 = tempObject.getString("Technician");
                    String application2 = tempObject.getString("Application");
                    String applicationVersion2 = tempObject.getString("AppVersion");
                    String bootloaderVersion2 = tempObject.getString("BootloaderVersion");
                    String calconId2 = tempObject.getString("CalConID");
                    String calconLength2 = tempObject.getString("CalConLength");
                    String calconAddress2 = tempObject.getString("CalConFlashStartAddress");
                    String calconCrc2 = tempObject.getString("CalConCRC");
                    String gps2 = tempObject.getString("GPS");
                    String notes2 = tempObject.getString("DeviceMetadataVersion");
                    String state2 = tempObject.getString("AsFound_AsLeft");
                    // This form does not read MainBoardSerialNumber, so an empty string is passed
                    // in its place.
                    madata = new DeviceRecord(metadataVersion3, company2, plant2, area2, deviceType2, firmware2, timeStamp2, device2, comment2, operator2, fileName2, technician2, application2, applicationVersion2, bootloaderVersion2, calconId2, calconLength2, calconAddress2, calconCrc2, gps2, notes2, state2, "");
                }
            }
            // The serial_numbers section is optional: if it or any key inside it is missing, the
            // exception is logged and the record is returned with serialNumbers unchanged.
            try {
                JSONObject tempObj4 = tempObj2.getJSONObject("serial_numbers");
                String serialNumbersVersionString = tempObj4.getString("version");
                // The version is stored as a char in each entry and parsed again for each row;
                // only version "0" rows are read, so any other version gives an empty list.
                char serialNumbersVersion = (char) Integer.parseInt(serialNumbersVersionString);
                JSONArray tempArray2 = tempObj4.getJSONArray("data");
                ArrayList serialNumberRecords = new ArrayList();
                for (int i2 = 0; i2 < tempArray2.length(); i2++) {
                    JSONObject tempObject2 = tempArray2.getJSONObject(i2);
                    if (Integer.parseInt(serialNumbersVersionString) == 0) {
                        boolean boardFound = false;
                        String serialNumbersDataFound = "f";
                        // Any serial other than "Board Not Found", compared case-insensitively,
                        // marks the board found and sets the flag text to "t"; its Board Type ID
                        // must then parse as an integer, or NumberFormatException escapes the
                        // JSONException catch.
                        if (!tempObject2.getString("Board Serial Number").equalsIgnoreCase("Board Not Found")) {
                            Integer.parseInt(tempObject2.getString("Board Type ID"));
                            boardFound = true;
                            serialNumbersDataFound = "t";
                        }
                        String boardPosition = tempObject2.getString("Board Position");
                        String typeId = tempObject2.getString("Board Type");
                        // The major version is read only so that a missing key throws and drops
                        // the serial section; the minor version is the one stored.
                        tempObject2.getString("Board Major Version");
                        String boardVersion2 = tempObject2.getString("Board Minor Version");
                        String serialNumber = tempObject2.getString("Board Serial Number");
                        serialNumberRecords.add(new BoardSerialEntry(serialNumbersVersion, boardPosition, boardFound, serialNumbersDataFound, typeId, boardVersion2, serialNumber));
                    }
                }
                // Assigned only after every row has parsed, so a failing row leaves serialNumbers
                // unchanged.
                madata.serialNumbers = serialNumberRecords;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return madata;
        } catch (JSONException j) {
            j.printStackTrace();
            return null;
        }
    }


    /**
     * Returns null when the text is not JSON or its metadata cannot be parsed, and also when the
     * data, raw_data or additionaldata array is present but empty.
     */
    public final synchronized CalibrationData parseCalibration(String json) {
        CalibrationData temp = new CalibrationData();
        JSONObject tempObj = null;
        boolean dataValid = false;
        try {
            tempObj = new JSONObject(json);
            // parseMetadata parses the same text again; if the outer parse fails this line is
            // never reached, tempObj stays null and the method returns null below.
            DeviceRecord metadata2 = parseMetadata(json);
            if (metadata2 == null) {
                return null;
            } else {
                CalibrationData calibrationData = temp;
                synchronized (calibrationData) {
                    temp.metadata = metadata2;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (tempObj == null) {
            return null;
        }
        JSONObject tempObject = null;
        try {
            tempObject = tempObj.getJSONObject("calibration");
            JSONArray tempArray = tempObject.getJSONArray("data");
            ArrayList tempItems = new ArrayList();
            for (int i = 0; i < tempArray.length(); i++) {
                JSONObject tempObject2 = tempArray.getJSONObject(i);
                // Each row needs all ten keys; a missing one throws JSONException, which skips the
                // remaining rows and leaves items empty and the data marked invalid.
                tempItems.add(new CalibrationItem(tempObject2.getString("IsUsed"), tempObject2.getString("Offset"), tempObject2.getString("Data Size"), tempObject2.getString("Array Size"), tempObject2.getString("Name"), tempObject2.getString("Fullname"), tempObject2.getString("Data Type"), tempObject2.getString("Precision"), tempObject2.getString("Unit"), tempObject2.getString("Value")));
            }
            if (tempItems.size() > 0) {
                CalibrationData calibrationData2 = temp;
                synchronized (calibrationData2) {
                    temp.items = tempItems;
                    dataValid = true;
                }
            } else {
                return null;
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        // Starts true, so a present raw_data array counts as loaded; only a JSONException while
        // reading it clears the flag.
        boolean rawDataLoaded = true;
        try {
            JSONArray tempArray2 = tempObject.getJSONArray("raw_data");
            ArrayList rawData = new ArrayList();
            for (int i2 = 0; i2 < tempArray2.length(); i2++) {
                HashMap tempMap = new HashMap();
                JSONObject tempObject3 = tempArray2.getJSONObject(i2);
                // Copies every key of the row into a map, with each value read through getString.
                Iterator<String> iterator = tempObject3.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = tempObject3.getString(key);
                    tempMap.put(key, value);
                }
                rawData.add(tempMap);
            }
            if (rawData.size() > 0) {
                CalibrationData calibrationData3 = temp;
                synchronized (calibrationData3) {
                    temp.rawData = rawData;
                    rawDataLoaded = true;
                }
            } else {
                // An empty raw_data array makes the whole parse return null, while a missing one
                // only clears rawDataLoaded.
                return null;
            }
        } catch (JSONException e4) {
            e4.printStackTrace();
            rawDataLoaded = false;
        }
        try {
            // additionaldata is optional: a missing array is only logged, but a present and empty
            // one makes the whole parse return null.
            JSONArray tempArray3 = tempObject.getJSONArray("additionaldata");
            ArrayList additionalData = new ArrayList();
            for (int i3 = 0; i3 < tempArray3.length(); i3++) {
                HashMap tempMap2 = new HashMap();
                JSONObject tempObject4 = tempArray3.getJSONObject(i3);
                Iterator<String> iterator2 = tempObject4.keys();
                while (iterator2.hasNext()) {
                    String key2 = iterator2.next();
                    String value2 = tempObject4.getString(key2);
                    tempMap2.put(key2, value2);
                }
                additionalData.add(tempMap2);
            }
            if (additionalData.size() > 0) {
                CalibrationData calibrationData4 = temp;
                synchronized (calibrationData4) {
                    temp.additionalData = additionalData;
                }
            } else {
                return null;
            }
        } catch (JSONException e5) {
            e5.printStackTrace();
        }
        // hasSerialNumbers ends true only when item parsing failed and raw data loaded: a file
        // with no calibration data but with raw_data rows gets true, and a normal file with items
        // gets false.
        temp.validCalibrationData = dataValid;
        if (!dataValid && rawDataLoaded) {
            DeviceRecord metadata3 = temp.getMetadata();
            synchronized (metadata3) {
                metadata3.hasSerialNumbers = true;
            }
        } else {
            DeviceRecord metadata4 = temp.getMetadata();
            synchronized (metadata4) {
                metadata4.hasSerialNumbers = false;
            }
        }
        return temp;
    }

    /**
     * Orders by sortKey in descending order, so "b" sorts before "a"; if either key is null the
     * two compare equal, and an argument that is not a ConfigFile throws ClassCastException.
     */
    @Override
    public final int compareTo(Object other) {
        ConfigFile o = (ConfigFile) other;
        if (sortKey != null && o.sortKey != null)
            return o.sortKey.compareTo(sortKey);
        else
            return 0;
    }
}
