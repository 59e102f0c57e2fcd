package app.firmware;

/**
 * Step of a BGX module firmware (OTA) update; OTA_Idle when none runs.
 */
public enum OtaPhase {
    OTA_Idle
}
