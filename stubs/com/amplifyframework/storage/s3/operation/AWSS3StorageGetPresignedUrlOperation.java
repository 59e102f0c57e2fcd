/*
 * Stand-in type for the URL operation of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3, not
 * served by the registry). The app never calls it (AWSS3StoragePlugin reports it as unsupported); the library code
 * merged into the app only casts to it.
 */
package com.amplifyframework.storage.s3.operation;

import com.amplifyframework.storage.operation.StorageGetUrlOperation;

public abstract class AWSS3StorageGetPresignedUrlOperation extends StorageGetUrlOperation<String> {
    protected AWSS3StorageGetPresignedUrlOperation(String key) {
        super(key);
    }
}
