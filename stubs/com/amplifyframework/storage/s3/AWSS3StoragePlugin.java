/*
 * Stand-in for the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3 2.21.1, not served by the registry):
 * a real StoragePlugin whose bucket is a local folder (LocalBucket). The folder is the system property
 * amplify.s3.bucketDir when set, else <app files dir, or java.io.tmpdir>/amplify-s3/<bucket from the configuration>.
 * It lists and downloads objects there (the app's only calls; the others report that they are unsupported).
 * Key-based calls put the access-level prefix in front of the key as the real plugin does (public/, or
 * protected|private/<targetIdentityId>/); path-based calls use the path as the object key. Paths built from the
 * signed-in identity id are not supported (reported to onError).
 */
package com.amplifyframework.storage.s3;

import android.content.Context;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageAccessLevel;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.StoragePath;
import com.amplifyframework.storage.StoragePlugin;
import com.amplifyframework.storage.operation.StorageDownloadFileOperation;
import com.amplifyframework.storage.operation.StorageGetUrlOperation;
import com.amplifyframework.storage.operation.StorageListOperation;
import com.amplifyframework.storage.operation.StorageRemoveOperation;
import com.amplifyframework.storage.operation.StorageTransferOperation;
import com.amplifyframework.storage.operation.StorageUploadFileOperation;
import com.amplifyframework.storage.operation.StorageUploadInputStreamOperation;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.options.StorageGetUrlOptions;
import com.amplifyframework.storage.options.StorageListOptions;
import com.amplifyframework.storage.options.StoragePagedListOptions;
import com.amplifyframework.storage.options.StorageRemoveOptions;
import com.amplifyframework.storage.options.StorageUploadFileOptions;
import com.amplifyframework.storage.options.StorageUploadInputStreamOptions;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.result.StorageListResult;
import com.amplifyframework.storage.result.StorageRemoveResult;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.result.StorageTransferResult;
import com.amplifyframework.storage.result.StorageUploadFileResult;
import com.amplifyframework.storage.result.StorageUploadInputStreamResult;
import com.amplifyframework.storage.s3.operation.AWSS3StorageDownloadFileOperation;
import com.amplifyframework.storage.s3.operation.AWSS3StorageListOperation;
import com.amplifyframework.storage.s3.request.AWSS3StorageDownloadFileRequest;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;

public final class AWSS3StoragePlugin extends StoragePlugin<File> {
    public static final String BUCKET_DIR_PROPERTY = "amplify.s3.bucketDir";

    private LocalBucket bucket;

    @Override
    public String getPluginKey() {
        return "awsS3StoragePlugin";
    }

    /**
     * Unlike the real plugin, which reads the bucket and region from its configuration to reach
     * S3, this stub takes only the bucket name (default "bucket") and maps it to a local folder.
     * The amplify.s3.bucketDir system property replaces that folder outright, and a null context
     * or files dir falls back to java.io.tmpdir.
     */
    @Override
    public void configure(JSONObject pluginConfiguration, Context context) {
        String dir = System.getProperty(BUCKET_DIR_PROPERTY);
        File root;
        if (dir != null && !dir.isEmpty()) {
            root = new File(dir);
        } else {
            File base = context != null && context.getFilesDir() != null
                    ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
            String bucketName = pluginConfiguration == null ? "bucket" : pluginConfiguration.optString("bucket", "bucket");
            root = new File(new File(base, "amplify-s3"), bucketName);
        }
        bucket = new LocalBucket(root);
    }

    /** The bucket folder. */
    @Override
    public File getEscapeHatch() {
        // The escape hatch here is the bucket folder, or null before configure has run; the real
        // plugin hands out its S3 client instead.
        return bucket == null ? null : bucket.root;
    }

    @Override
    public String getVersion() {
        return "2.21.1";
    }

    /** The object-key prefix of a key-based call. */
    private static String accessPrefix(StorageAccessLevel level, String targetIdentityId) throws StorageException {
        if (level == null || level == StorageAccessLevel.PUBLIC) {
            return "public/";
        }
        // Protected and private keys without a targetIdentityId fail here, whereas the real plugin
        // falls back to the signed-in user's identity id. For example, a PRIVATE key with
        // targetIdentityId "abc" gets the prefix "private/abc/".
        if (targetIdentityId == null || targetIdentityId.isEmpty()) {
            throw new StorageException("A " + level + " key needs the identity id in the local bucket",
                    "Set targetIdentityId in the options.");
        }
        return level.name().toLowerCase() + "/" + targetIdentityId + "/";
    }

    private <T extends StorageTransferOperation<?, ?>> T started(T operation) {
        operation.start();
        return operation;
    }

    // list

    @Override
    public StorageListOperation<?> list(String path, Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
        return list(path, StorageListOptions.defaultInstance(), onSuccess, onError);
    }

    @Override
    public StorageListOperation<?> list(String path, StorageListOptions options, Consumer<StorageListResult> onSuccess,
                                        Consumer<StorageException> onError) {
        return listKeys(path, options.getAccessLevel(), options.getTargetIdentityId(), 0, null, onSuccess, onError);
    }

    @Override
    public StorageListOperation<?> list(String path, StoragePagedListOptions options, Consumer<StorageListResult> onSuccess,
                                        Consumer<StorageException> onError) {
        // The next token in this stub is a plain list index (see AWSS3StorageListOperation), not
        // an S3 continuation token.
        return listKeys(path, options.getAccessLevel(), options.getTargetIdentityId(), options.getPageSize(),
                options.getNextToken(), onSuccess, onError);
    }

    private StorageListOperation<?> listKeys(String path, StorageAccessLevel level, String identityId, int pageSize,
                                             String nextToken, Consumer<StorageListResult> onSuccess,
                                             Consumer<StorageException> onError) {
        String prefix;
        try {
            prefix = accessPrefix(level, identityId);
        } catch (StorageException e) {
            // This stub gives the access-level error to onError at once, on the caller's thread,
            // and returns null. The real plugin returns an operation object.
            onError.accept(e);
            return null;
        }
        AWSS3StorageListOperation operation = new AWSS3StorageListOperation(bucket, prefix + path, prefix.length(),
                pageSize, nextToken, onSuccess, onError);
        operation.start();
        return operation;
    }

    @Override
    public StorageListOperation<?> list(StoragePath path, StoragePagedListOptions options,
                                        Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
        String prefix;
        try {
            // Only string paths resolve in this stub. A path built from the identity id goes to
            // onError, while the real plugin resolves it with the signed-in identity.
            prefix = LocalBucket.keyOf(path);
        } catch (StorageException e) {
            onError.accept(e);
            return null;
        }
        AWSS3StorageListOperation operation = new AWSS3StorageListOperation(bucket, prefix, 0,
                options.getPageSize(), options.getNextToken(), onSuccess, onError);
        operation.start();
        return operation;
    }

    // download

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        return downloadFile(key, local, StorageDownloadFileOptions.defaultInstance(), null, onSuccess, onError);
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(StoragePath path, File local, Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        return downloadFile(path, local, StorageDownloadFileOptions.defaultInstance(), null, onSuccess, onError);
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, StorageDownloadFileOptions options,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        return downloadFile(key, local, options, null, onSuccess, onError);
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(StoragePath path, File local, StorageDownloadFileOptions options,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        return downloadFile(path, local, options, null, onSuccess, onError);
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, StorageDownloadFileOptions options,
                                                        Consumer<StorageTransferProgress> onProgress,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        try {
            String objectKey = accessPrefix(options.getAccessLevel(), options.getTargetIdentityId()) + key;
            return download(objectKey, local, onProgress, onSuccess, onError);
        } catch (StorageException e) {
            onError.accept(e);
            return null;
        }
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(StoragePath path, File local, StorageDownloadFileOptions options,
                                                        Consumer<StorageTransferProgress> onProgress,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        try {
            return download(LocalBucket.keyOf(path), local, onProgress, onSuccess, onError);
        } catch (StorageException e) {
            onError.accept(e);
            return null;
        }
    }

    private StorageDownloadFileOperation<?> download(String objectKey, File local, Consumer<StorageTransferProgress> onProgress,
                                                     Consumer<StorageDownloadFileResult> onSuccess,
                                                     Consumer<StorageException> onError) {
        return started(new AWSS3StorageDownloadFileOperation(bucket, new AWSS3StorageDownloadFileRequest(objectKey, local),
                onProgress, onSuccess, onError));
    }

    // The app only lists and downloads: uploads, removes, URLs and transfer lookups are reported as unsupported.

    private static StorageException unsupported(String call) {
        // Uploads, removes, URLs and transfer lookups all fail at once through onError and return
        // null in this stub; the real plugin carries them out against S3.
        return new StorageException(call + " is not supported by the local bucket", "The app only lists and downloads.");
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadFile"));
        return null;
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(StoragePath path, File local, Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadFile"));
        return null;
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, StorageUploadFileOptions options,
                                                    Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadFile"));
        return null;
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(StoragePath path, File local, StorageUploadFileOptions options,
                                                    Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadFile"));
        return null;
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, StorageUploadFileOptions options,
                                                    Consumer<StorageTransferProgress> onProgress,
                                                    Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadFile"));
        return null;
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(StoragePath path, File local, StorageUploadFileOptions options,
                                                    Consumer<StorageTransferProgress> onProgress,
                                                    Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadFile"));
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadInputStream"));
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(StoragePath path, InputStream local,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadInputStream"));
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
                                                                  StorageUploadInputStreamOptions options,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadInputStream"));
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(StoragePath path, InputStream local,
                                                                  StorageUploadInputStreamOptions options,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadInputStream"));
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
                                                                  StorageUploadInputStreamOptions options,
                                                                  Consumer<StorageTransferProgress> onProgress,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadInputStream"));
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(StoragePath path, InputStream local,
                                                                  StorageUploadInputStreamOptions options,
                                                                  Consumer<StorageTransferProgress> onProgress,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadInputStream"));
        return null;
    }

    @Override
    public void getTransfer(String transferId,
                            Consumer<StorageTransferOperation<?, ? extends StorageTransferResult>> onReceived,
                            Consumer<StorageException> onError) {
        onError.accept(unsupported("getTransfer"));
    }

    @Override
    public StorageRemoveOperation<?> remove(String key, Consumer<StorageRemoveResult> onSuccess, Consumer<StorageException> onError) {
        onError.accept(unsupported("remove"));
        return null;
    }

    @Override
    public StorageRemoveOperation<?> remove(StoragePath path, Consumer<StorageRemoveResult> onSuccess,
                                            Consumer<StorageException> onError) {
        onError.accept(unsupported("remove"));
        return null;
    }

    @Override
    public StorageRemoveOperation<?> remove(String key, StorageRemoveOptions options, Consumer<StorageRemoveResult> onSuccess,
                                            Consumer<StorageException> onError) {
        onError.accept(unsupported("remove"));
        return null;
    }

    @Override
    public StorageRemoveOperation<?> remove(StoragePath path, StorageRemoveOptions options,
                                            Consumer<StorageRemoveResult> onSuccess, Consumer<StorageException> onError) {
        onError.accept(unsupported("remove"));
        return null;
    }

    @Override
    public StorageGetUrlOperation<?> getUrl(String key, Consumer<StorageGetUrlResult> onSuccess, Consumer<StorageException> onError) {
        onError.accept(unsupported("getUrl"));
        return null;
    }

    @Override
    public StorageGetUrlOperation<?> getUrl(StoragePath path, Consumer<StorageGetUrlResult> onSuccess,
                                            Consumer<StorageException> onError) {
        onError.accept(unsupported("getUrl"));
        return null;
    }

    @Override
    public StorageGetUrlOperation<?> getUrl(String key, StorageGetUrlOptions options, Consumer<StorageGetUrlResult> onSuccess,
                                            Consumer<StorageException> onError) {
        onError.accept(unsupported("getUrl"));
        return null;
    }

    @Override
    public StorageGetUrlOperation<?> getUrl(StoragePath path, StorageGetUrlOptions options,
                                            Consumer<StorageGetUrlResult> onSuccess, Consumer<StorageException> onError) {
        onError.accept(unsupported("getUrl"));
        return null;
    }
}
