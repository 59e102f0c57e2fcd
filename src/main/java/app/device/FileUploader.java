package app.device;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stores a generated file (DeviceTask kind 8: configuration data as an Intel HEX .pgm) under
 * "PA Utility/<folder>" in the app's external files folder, next to CalibrationData.
 */
public final class FileUploader {

    /** Returns the stored file's path, or "" when it could not be written. */
    public static String upload(String content, String name, String folder) {
        File directory = new File(MainActivity.getInstance().externalFilesDir.getPath() + File.separator + "PA Utility" + File.separator + folder);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }
}
