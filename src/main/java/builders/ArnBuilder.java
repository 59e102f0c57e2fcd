/*
 * Keeps the parts of a resource name as mutable fields that are set one by one before an Arn is
 * built from it. The Arn constructor reads these fields directly, so any part never set stays
 * null.
 */
package builders;

/**
 * Builds an Amazon Resource Name (aws-sdk-kotlin Arn.Builder, R8-merged kind 6): its parts.
 */
public final class ArnBuilder {
    public final int kind;
    public String partition;
    public String service;
    /**
     * Region and account id may be left null; Arn then writes each of them as an empty part
     * between colons.
     */
    public String region;
    public String accountId;
    public String resource;

    public ArnBuilder(int kind) {
        this.kind = kind;
    }

    public final String getPartition() {
        return this.partition;
    }

    public final void setPartition(String partition) {
        this.partition = partition;
    }

    public final String getService() {
        return this.service;
    }

    public final void setService(String service) {
        this.service = service;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public final String getResource() {
        return this.resource;
    }

    public final void setResource(String resource) {
        this.resource = resource;
    }
}
