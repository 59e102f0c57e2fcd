/*
 * Stand-in for the remove operation of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3, not served
 * by the registry): deletes one object of the local bucket.
 */
package com.amplifyframework.storage.s3.operation;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.operation.StorageRemoveOperation;
import com.amplifyframework.storage.result.StorageRemoveResult;
import com.amplifyframework.storage.s3.LocalBucket;

public final class AWSS3StorageRemoveOperation extends StorageRemoveOperation<String> {
    private final LocalBucket bucket;
    private final String key;
    private final Consumer<StorageRemoveResult> onSuccess;
    private final Consumer<StorageException> onError;

    /** path is the full object key; key is the caller's key (the same for path-based calls). */
    public AWSS3StorageRemoveOperation(LocalBucket bucket, String path, String key,
                                       Consumer<StorageRemoveResult> onSuccess, Consumer<StorageException> onError) {
        super(path);
        this.bucket = bucket;
        this.key = key;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void start() {
        bucket.executor.execute(() -> {
            try {
                bucket.remove(getRequest());
            } catch (StorageException e) {
                onError.accept(e);
                return;
            }
            onSuccess.accept(new StorageRemoveResult(getRequest(), key));
        });
    }
}
