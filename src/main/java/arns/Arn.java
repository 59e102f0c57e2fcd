/*
 * Holds the five parts copied from an ArnBuilder and joins them with colons, writing the region
 * and account id as empty when they are null.
 */
package arns;

import builders.ArnBuilder;

/**
 * An Amazon Resource Name (aws-sdk-kotlin Arn): arn:partition:service:region:account-id:resource.
 */
public final class Arn {
    public final String partition;
    public final String service;
    public final String region;
    public final String accountId;
    public final String resource;

    public Arn(ArnBuilder builder) {
        this.partition = builder.partition;
        this.service = builder.service;
        this.region = builder.region;
        this.accountId = builder.accountId;
        this.resource = builder.resource;
    }

    @Override
    public final String toString() {
        // For example, partition aws, service s3, no region or account id and resource bucket give
        // arn:aws:s3:::bucket.
        return "arn:" + partition + ":" + service + ":" + (region == null ? "" : region) + ":" + (accountId == null ? "" : accountId) + ":" + resource;
    }
}
