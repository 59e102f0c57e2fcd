package app.storage2;

/**
 * Where a storage volume lives: the primary external storage ("primary"), the app data volume
 * ("data") or a removable SD card.
 */
public enum StorageType {
    EXTERNAL,
    DATA,
    SD_CARD
}
