package install;

import java.io.Serializable;

/**
 * Told the result of a profile install.
 */
public interface InstallDiagnostics {
    void onInstallResult(int resultCode, Serializable extra);

    void logCompressedProfile();
}
