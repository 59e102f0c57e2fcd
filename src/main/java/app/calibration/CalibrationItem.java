/*
 * Defines one calibration row, built from the string fields of a JSON calibration entry with its
 * numeric fields parsed to Integer, plus static helpers used around calibration files.
 * buildMetadataJson turns a DeviceRecord and the shared BoardCatalog serial list into the opening
 * "meta" section of a calibration JSON text, using the same keys that ConfigFile.parseMetadata
 * reads back. The other helpers produce location text, test for JSON, convert hex and byte order,
 * and write JSON text to a file.
 */
package app.calibration;

import app.device.FirmwareSync;
import app.logging.AppLogger;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CalibrationItem {
    public final Integer dataSize;
    public final Integer arraySize;
    public final Integer offset;
    public String value;
    public final String name;
    public final String fullName;
    public final String dataType;
    public final String precision;
    public final String unit;
    public final boolean isUsed;

    public CalibrationItem(String isUsed, String offset, String dataSize, String arraySize, String name, String fullName, String dataType, String precision, String unit, String value) {
        // Only a case-insensitive "True" marks the item used; any other text, such as "yes" or
        // "1", gives false, and a null argument throws NullPointerException.
        if (!isUsed.equalsIgnoreCase("True")) {
            this.isUsed = false;
        } else {
            this.isUsed = true;
        }

        // Integer.valueOf throws NumberFormatException on empty or non-numeric text such as
        // "0x10", so one bad field stops construction of the whole item.
        this.offset = Integer.valueOf(offset);
        this.dataSize = Integer.valueOf(dataSize);
        this.arraySize = Integer.valueOf(arraySize);
        this.name = name;
        this.fullName = fullName;
        this.dataType = dataType;
        this.precision = precision;
        this.unit = unit;
        this.value = value;
    }

    /**
     * Returns "latitude, longitude" from MainActivity.lastLocation when location is enabled and
     * "Unavailable" otherwise; when location is disabled it also posts a status message.
     */
    public static String getLocationText()
    {
        String s = "Unavailable";
        if (MainActivity.getInstance().isLocationEnabled())
        {
            try
            {
                double d = MainActivity.lastLocation.getLatitude();
                double d2 = MainActivity.lastLocation.getLongitude();
                return d +", "+d2;
            }
            catch (NullPointerException e)
            {
                // A missing last location shows up here as NullPointerException; it is logged and
                // the method falls through to "Unavailable".
                e.printStackTrace();
            }
        }
        else
        {
            FirmwareSync.showStatusOnUi("Location is disabled.\n\nUnable to get your location");
        }
        return s;
    }

    /**
     * Builds the text by string concatenation rather than with a JSON library; device and
     * idTagSerial are trimmed, so both must be non-null.
     */
    public static String buildMetadataJson(DeviceRecord madata)
    {
        ArrayList boards;
        // The lock covers only reading the static field; the loop below works on that same list
        // object.
        synchronized (BoardCatalog.class)
        {
            boards = BoardCatalog.boardRecords;
        }

        // The meta data array always holds exactly one object, and whichever branch below runs
        // closes its bracket.
        String stuff =
                "{\n" +
                        "\"meta\":{\n" +
                        "\"data\":[\n" +
                        "{\n" +
                        "\"Metadata_Version\": \"" + madata.model + "\",\n" +
                        "\"Company\": \"" + madata.company + "\",\n" +
                        "\"Plant\": \"" + madata.plant + "\",\n" +
                        "\"Area\": \"" + madata.area + "\",\n" +
                        "\"Device\": \"" + madata.deviceType + "\",\n" +
                        "\"PlatformID\": \"" + madata.firmware + "\",\n" +
                        "\"TimeStamp\": \"" + madata.timeStamp + "\",\n" +
                        "\"Tag\": \"" + madata.device.trim() + "\",\n" +
                        "\"Comment\": \"" + madata.comment + "\",\n" +
                        "\"Status\": \"" + madata.operator + "\",\n" +
                        "\"FileName\": \"" + madata.fileName + "\",\n" +
                        "\"Technician\": \"" + madata.technician + "\",\n" +
                        "\"Application\": \"" + madata.application + "\",\n" +
                        "\"AppVersion\": \"" + madata.applicationVersion + "\",\n" +
                        "\"BootloaderVersion\": \"" + madata.bootloaderVersion + "\",\n" +
                        "\"CalConID\": \"" + madata.calconId + "\",\n" +
                        "\"CalConLength\": \"" + madata.calconLength + "\",\n" +
                        "\"CalConFlashStartAddress\": \"" + madata.calconAddress + "\",\n" +
                        "\"CalConCRC\": \"" + madata.calconCrc + "\",\n" +
                        "\"GPS\": \"" + madata.gps + "\",\n" +
                        "\"DeviceMetadataVersion\": \"" + madata.notes + "\",\n" +
                        "\"AsFound_AsLeft\": \"" + madata.state + "\",\n" +
                        "\"MainBoardSerialNumber\": \"" + madata.idTagSerial.trim() + "\"\n" +
                        "}\n";

        // With no boards, data is closed and meta has no serial_numbers; with boards, a
        // serial_numbers object follows the data array inside meta.
        if (boards != null && boards.size() > 0)
        {
            stuff += (
                            "],\n" +
                            "\"serial_numbers\":{\n");

            // The section version comes from the first entry only and is cast to int so that a
            // version of 0 prints as "0".
            stuff += "\"version\":\"" + (int) ((BoardSerialEntry) boards.get(0)).getVersion() + "\",\n";
            stuff += (
                            "\"data\":[\n");


            // Appending the serial number data to the JSON string.
            for (int i = 0; i < boards.size(); i++)
            {
                BoardSerialEntry board = (BoardSerialEntry)boards.get(i);
                // Only entries with version 0 are written; entries with any other version add
                // nothing to the text.
                if (board.getVersion() == 0)
                {
                    stuff += "{\n";
                    stuff += "\"Board Position\": \"" + board.getBoardPosition() + "\",";
                    if (board.isBoardFound())
                    {
                        stuff += "\"Board Type ID\": \"" + board.getTypeId() + "\",";
                        // The type ID text indexes BOARD_NAMES, e.g. "2" gives "Model 160";
                        // non-numeric text throws NumberFormatException and a value outside 0 to
                        // 13 throws ArrayIndexOutOfBoundsException.
                        stuff += "\"Board Type\": \"" + BoardCatalog.BOARD_NAMES[Integer.parseInt(board.getTypeId())] + "\",";
                        stuff += "\"Board Major Version\": \"" + board.getBoardVersion() + "\",";
                        stuff += "\"Board Minor Version\": \"" + board.getBoardVersion() + "\",";
                        stuff += "\"Board Serial Number\": \"" + board.getSerialNumber() + "\"";
                        // A comma follows each object except the one at the last list index.
                        if(i+1 <boards.size())
                        {
                            stuff += "},\n";
                        }
                        else
                        {
                            stuff += "}\n";
                        }
                    }
                    else
                    {
                        // A missing board keeps the same keys with empty values, and its serial
                        // field holds the "Board Not Found" marker that parseMetadata checks for.
                        stuff += "\"Board Type ID\": \"" + "" + "\",";
                        stuff += "\"Board Type\": \"" + "" + "\",";
                        stuff += "\"Board Major Version\": \"" + "" + "\",";
                        stuff += "\"Board Minor Version\": \"" + "" + "\",";
                        stuff += "\"Board Serial Number\": \"" + "Board Not Found" + "\"";
                        if(i+1 <boards.size())
                        {
                            stuff += "},\n";
                        }
                        else
                        {
                            stuff += "}\n";
                        }
                    }

                    // Logs all the text built so far after each board that is written.
                    AppLogger.d("Condigdata metadata builder partial", stuff);
                }

            }
            // Closes the serial data array and then the serial_numbers object.
            stuff += ("]\n" + "}\n");
        }
        else
        {
            stuff += (
                            "]\n");
        }

        // Closes meta and adds a trailing comma, so the returned text is a leading part of a
        // larger object and does not parse as JSON by itself.
        stuff += ("},\n");

        return stuff;
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array; anything else, such as a
     * bare number, returns false.
     */
    public static boolean isJson(String Json)
    {
        try
        {
            new JSONObject(Json);
        } catch (JSONException ex) {
            try {
                new JSONArray(Json);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a new array in reverse order, e.g. {1,2,3} becomes {3,2,1}, and leaves the input
     * unchanged.
     */
    public static byte[] reverseBytes(byte[] data)
    {
        int len = data.length;
        byte[] newData = new byte[len];

        for (int i = 0; i < len; ++i)
            newData[i] = data[len-i-1];

        return newData;
    }

    /**
     * Each pair of hex digits becomes one byte, e.g. "0aFF" gives {0x0A, (byte)0xFF}; an odd
     * trailing digit is ignored and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2),16).byteValue();
        return result;
    }

    /**
     * hexToBytes under the name ResultRunnable calls it by.
     */
    public static byte[] toBytes(String hexString) {
        return hexToBytes(hexString);
    }

    /**
     * Adds ".json" unless the name already contains ".JSON" anywhere, in any case, so "a.json.bak"
     * is kept as it is.
     */
    public static File writeJsonFile(String data, String name, String folder) throws IOException
    {
        if (!name.toUpperCase(Locale.ROOT).contains(".JSON"))
            name = name + ".json";

        File newFile = new File(folder, name);
        // FileWriter creates the file or truncates an existing one, and it throws an IOException
        // if the folder does not exist.
        FileWriter writer = new FileWriter(newFile);
        writer.write(data);
        writer.close();

        return newFile;
    }
}
