/*
 * Stand-in for the path-based upload request of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3,
 * not served by the registry): the StoragePath to write and what to upload (a File or an InputStream).
 */
package com.amplifyframework.storage.s3.request;

import com.amplifyframework.storage.StoragePath;

public final class AWSS3StoragePathUploadRequest<L> {
    private final StoragePath path;
    private final L local;

    public AWSS3StoragePathUploadRequest(StoragePath path, L local) {
        this.path = path;
        this.local = local;
    }

    public StoragePath getPath() {
        return path;
    }

    public L getLocal() {
        return local;
    }
}
