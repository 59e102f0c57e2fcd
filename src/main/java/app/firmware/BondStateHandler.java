package app.firmware;

/**
 * Bonding callback of a BGX module firmware (OTA) update; owner is the update it belongs to.
 */
public final class BondStateHandler {
    public OtaSession owner;
}
