/*
 * Stand-in for the list operation of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3, not served by
 * the registry): lists the keys under a prefix in the local bucket, a page at a time (the next token is the index of
 * the next key).
 */
package com.amplifyframework.storage.s3.operation;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.StorageItem;
import com.amplifyframework.storage.operation.StorageListOperation;
import com.amplifyframework.storage.result.StorageListResult;
import com.amplifyframework.storage.s3.LocalBucket;

import java.util.List;

public final class AWSS3StorageListOperation extends StorageListOperation<String> {
    private final LocalBucket bucket;
    private final int keyStart;
    private final int pageSize;
    private final String nextToken;
    private final Consumer<StorageListResult> onSuccess;
    private final Consumer<StorageException> onError;

    /** prefix is the full key prefix; keyStart is where the caller's keys start in it (after the access level). */
    public AWSS3StorageListOperation(LocalBucket bucket, String prefix, int keyStart, int pageSize, String nextToken,
                                     Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
        super(prefix);
        this.bucket = bucket;
        this.keyStart = keyStart;
        this.pageSize = pageSize;
        this.nextToken = nextToken;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void start() {
        bucket.executor.execute(() -> {
            List<StorageItem> items;
            try {
                items = bucket.list(getRequest(), keyStart);
            } catch (StorageException e) {
                onError.accept(e);
                return;
            }
            int from = nextToken == null || nextToken.isEmpty() ? 0 : Math.min(Integer.parseInt(nextToken), items.size());
            int to = pageSize > 0 ? Math.min(items.size(), from + pageSize) : items.size();
            String next = to < items.size() ? String.valueOf(to) : null;
            onSuccess.accept(StorageListResult.fromItems(items.subList(from, to), next));
        });
    }
}
