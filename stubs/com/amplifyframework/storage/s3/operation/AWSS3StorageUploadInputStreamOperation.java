/*
 * Stand-in for the stream upload operation of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3,
 * not served by the registry): writes a stream to an object of the local bucket, reports the bytes as progress,
 * then the result.
 */
package com.amplifyframework.storage.s3.operation;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.TransferState;
import com.amplifyframework.storage.operation.StorageUploadInputStreamOperation;
import com.amplifyframework.storage.result.StorageUploadInputStreamResult;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.s3.LocalBucket;
import com.amplifyframework.storage.s3.request.AWSS3StorageUploadRequest;

import java.io.InputStream;
import java.util.UUID;

public final class AWSS3StorageUploadInputStreamOperation extends StorageUploadInputStreamOperation<AWSS3StorageUploadRequest<InputStream>> {
    private final LocalBucket bucket;
    private volatile TransferState state = TransferState.WAITING;

    public AWSS3StorageUploadInputStreamOperation(LocalBucket bucket, AWSS3StorageUploadRequest<InputStream> request,
                                                  Consumer<StorageTransferProgress> onProgress,
                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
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
            try {
                size = bucket.upload(getRequest().getPath(), getRequest().getLocal());
            } catch (StorageException e) {
                state = TransferState.FAILED;
                getOnError().accept(e);
                return;
            }
            state = TransferState.COMPLETED;
            if (getOnProgress() != null) {
                getOnProgress().accept(new StorageTransferProgress(size, size));
            }
            getOnSuccess().accept(new StorageUploadInputStreamResult(getRequest().getPath(), getRequest().getKey()));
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
