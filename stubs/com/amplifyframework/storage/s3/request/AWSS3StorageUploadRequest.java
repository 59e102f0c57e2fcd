/*
 * Stand-in for the key-based upload request of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3, not
 * served by the registry): the full object key, the key the caller gave (without its access-level prefix) and what
 * to upload (a File or an InputStream).
 */
package com.amplifyframework.storage.s3.request;

public final class AWSS3StorageUploadRequest<L> {
    private final String path;
    private final String key;
    private final L local;

    public AWSS3StorageUploadRequest(String path, String key, L local) {
        this.path = path;
        this.key = key;
        this.local = local;
    }

    public String getPath() {
        return path;
    }

    public String getKey() {
        return key;
    }

    public L getLocal() {
        return local;
    }
}
