/*
 * Stand-in type for the stream upload operation of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3, not
 * served by the registry). The app never calls it (AWSS3StoragePlugin reports it as unsupported); the library code
 * merged into the app only casts to it.
 */
package com.amplifyframework.storage.s3.operation;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.operation.StorageUploadInputStreamOperation;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.result.StorageUploadInputStreamResult;
import com.amplifyframework.storage.s3.request.AWSS3StorageUploadRequest;

import java.io.InputStream;

public abstract class AWSS3StorageUploadInputStreamOperation extends StorageUploadInputStreamOperation<AWSS3StorageUploadRequest<InputStream>> {
    protected AWSS3StorageUploadInputStreamOperation(AWSS3StorageUploadRequest<InputStream> request, String transferId,
                                                     Consumer<StorageTransferProgress> onProgress,
                                                     Consumer<StorageUploadInputStreamResult> onSuccess,
                                                     Consumer<StorageException> onError) {
        super(request, transferId, onProgress, onSuccess, onError);
    }
}
