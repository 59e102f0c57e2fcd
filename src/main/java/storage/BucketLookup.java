package storage;

import c2.F0_2;

/**
 * The S3 "NoSuchBucket" error (aws-sdk-kotlin s3 NoSuchBucket).
 */
public final class BucketLookup extends F0_2 {
    public BucketLookup() {
        super((String) null);
    }
}
