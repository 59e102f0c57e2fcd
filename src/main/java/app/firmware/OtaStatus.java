package app.firmware;

/**
 * Result of a BGX module firmware (OTA) update, sent in the "com.silabs.bgx.ota.status" broadcast.
 */
public enum OtaStatus {
    Finished,
    Failed
}
