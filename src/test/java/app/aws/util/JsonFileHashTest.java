package app.aws.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** The tamper check of configuration data files: the hash written into the file, then checked by the viewer. */
public class JsonFileHashTest {
    @Test
    public void hashedFileVerifiesAndAChangedFileDoesNot() throws Exception {
        File file = File.createTempFile("config", ".json");
        Files.writeString(file.toPath(), "{\"Tag\":\"FT-101\",\n\"Span\":\"250.0\"}");
        AwsUtils.writeJsonFileHash(file);
        assertTrue(AwsUtils.verifyJsonFileHash(file, null));

        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("250.0", "260.0"));
        assertFalse(AwsUtils.verifyJsonFileHash(file, null));
        assertFalse(AwsUtils.verifyJsonFileHash(null, "{\"Tag\":\"FT-101\"}"));
    }
}
