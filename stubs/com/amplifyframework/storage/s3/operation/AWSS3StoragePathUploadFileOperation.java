/*
 * Stand-in type for the path-based file upload operation of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3, not
 * served by the registry). The app never calls it (AWSS3StoragePlugin reports it as unsupported); the library code
 * merged into the app only casts to it.
 */
package com.amplifyframework.storage.s3.operation;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.operation.StorageUploadFileOperation;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.result.StorageUploadFileResult;
import com.amplifyframework.storage.s3.request.AWSS3StoragePathUploadRequest;

import java.io.File;

public abstract class AWSS3StoragePathUploadFileOperation extends StorageUploadFileOperation<AWSS3StoragePathUploadRequest<File>> {
    protected AWSS3StoragePathUploadFileOperation(AWSS3StoragePathUploadRequest<File> request, String transferId,
                                                  Consumer<StorageTransferProgress> onProgress,
                                                  Consumer<StorageUploadFileResult> onSuccess,
                                                  Consumer<StorageException> onError) {
        super(request, transferId, onProgress, onSuccess, onError);
    }
}
