/*
 * Stand-in for the get-URL operation of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3, not served
 * by the registry): the URL of an object of the local bucket is its file: URL.
 */
package com.amplifyframework.storage.s3.operation;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.operation.StorageGetUrlOperation;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.s3.LocalBucket;

import java.net.MalformedURLException;

public final class AWSS3StorageGetPresignedUrlOperation extends StorageGetUrlOperation<String> {
    private final LocalBucket bucket;
    private final Consumer<StorageGetUrlResult> onSuccess;
    private final Consumer<StorageException> onError;

    public AWSS3StorageGetPresignedUrlOperation(LocalBucket bucket, String key,
                                                Consumer<StorageGetUrlResult> onSuccess, Consumer<StorageException> onError) {
        super(key);
        this.bucket = bucket;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void start() {
        bucket.executor.execute(() -> {
            try {
                onSuccess.accept(StorageGetUrlResult.fromUrl(bucket.fileFor(getRequest()).toURI().toURL()));
            } catch (StorageException e) {
                onError.accept(e);
            } catch (MalformedURLException e) {
                onError.accept(new StorageException("No URL for " + getRequest(), e, "Check the key."));
            }
        });
    }
}
