/*
 * Stand-in type for the key-based upload request of the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3, not served
 * by the registry); only the types of the unsupported upload operations name it.
 */
package com.amplifyframework.storage.s3.request;

public final class AWSS3StorageUploadRequest<L> {
}
