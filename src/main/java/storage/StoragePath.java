package storage;

/**
 * A path on a storage volume (SimpleStorage's storage id and base path).
 */
public final class StoragePath {
    public final String storageId;
    public final String basePath;

    public StoragePath(String storageId, String basePath) {
        this.storageId = storageId;
        this.basePath = basePath;
    }

    public static StoragePath create(String storageId, String basePath) {
        return new StoragePath(storageId, basePath);
    }
}
