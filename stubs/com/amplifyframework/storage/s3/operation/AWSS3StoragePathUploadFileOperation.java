/*
 * Stand-in for the path-based file upload operation of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3,
 * not served by the registry): copies a local file to an object of the local bucket, reports the bytes as progress,
 * then the result.
 */
package com.amplifyframework.storage.s3.operation;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.TransferState;
import com.amplifyframework.storage.operation.StorageUploadFileOperation;
import com.amplifyframework.storage.result.StorageUploadFileResult;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.s3.LocalBucket;
import com.amplifyframework.storage.s3.request.AWSS3StoragePathUploadRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

public final class AWSS3StoragePathUploadFileOperation extends StorageUploadFileOperation<AWSS3StoragePathUploadRequest<File>> {
    private final LocalBucket bucket;
    private volatile TransferState state = TransferState.WAITING;

    public AWSS3StoragePathUploadFileOperation(LocalBucket bucket, AWSS3StoragePathUploadRequest<File> request,
                                               Consumer<StorageTransferProgress> onProgress,
                                               Consumer<StorageUploadFileResult> onSuccess,
                                               Consumer<StorageException> onError) {
        super(request, UUID.randomUUID().toString(), onProgress, onSuccess, onError);
        this.bucket = bucket;
    }

    @Override
    public void start() {
        bucket.executor.execute(() -> {
            if (state == TransferState.CANCELED) {
                return;
            }
            state = TransferState.IN_PROGRESS;
            long size;
            String key;
            try {
                key = LocalBucket.keyOf(getRequest().getPath());
                size = bucket.upload(key, new FileInputStream(getRequest().getLocal()));
            } catch (IOException e) {
                state = TransferState.FAILED;
                getOnError().accept(new StorageException("Cannot read " + getRequest().getLocal(), e, "Check the file."));
                return;
            } catch (StorageException e) {
                state = TransferState.FAILED;
                getOnError().accept(e);
                return;
            }
            state = TransferState.COMPLETED;
            if (getOnProgress() != null) {
                getOnProgress().accept(new StorageTransferProgress(size, size));
            }
            getOnSuccess().accept(new StorageUploadFileResult(key, key));
        });
    }

    @Override
    public TransferState getTransferState() {
        return state;
    }

    /** A local copy is not paused: it is short and runs whole. */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void cancel() {
        if (state == TransferState.WAITING) {
            state = TransferState.CANCELED;
        }
    }
}
