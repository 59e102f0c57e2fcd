package app.device;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes stored configuration JSON back to PA Utility/&lt;folder&gt;/&lt;fileName&gt; (ActionRunnable
 * kind 9, before sharing).
 */
public final class ConfigValidator {
    // Returns the written file's path, or "" when it could not be written.
    public static String validate(String json, String fileName, String folder) {
        File dir = new File(MainActivity.getInstance().externalFilesDir.getPath() + "/PA Utility/" + folder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
