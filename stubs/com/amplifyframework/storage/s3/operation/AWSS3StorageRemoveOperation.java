/*
 * Stand-in type for the remove operation of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3, not
 * served by the registry). The app never calls it (AWSS3StoragePlugin reports it as unsupported); the library code
 * merged into the app only casts to it.
 */
package com.amplifyframework.storage.s3.operation;

import com.amplifyframework.storage.operation.StorageRemoveOperation;

public abstract class AWSS3StorageRemoveOperation extends StorageRemoveOperation<String> {
    protected AWSS3StorageRemoveOperation(String key) {
        super(key);
    }
}
