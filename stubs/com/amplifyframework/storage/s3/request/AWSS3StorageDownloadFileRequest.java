/*
 * Stand-in for the download request of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3, not served
 * by the registry): the object key in the local bucket and the file to write.
 */
package com.amplifyframework.storage.s3.request;

import java.io.File;

public final class AWSS3StorageDownloadFileRequest {
    private final String key;
    private final File local;

    public AWSS3StorageDownloadFileRequest(String key, File local) {
        this.key = key;
        this.local = local;
    }

    public String getKey() {
        return key;
    }

    public File getLocal() {
        return local;
    }
}
