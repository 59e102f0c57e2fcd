package model;

/**
 * Builder of an STS AssumedRoleUser (aws-sdk-kotlin sts model): its ARN and role id.
 */
public final class AssumedRoleUserBuilder {
    public String arn;
    public String assumedRoleId;

    public final String getArn() {
        return this.arn;
    }

    public final void setArn(String arn) {
        this.arn = arn;
    }

    public final String getAssumedRoleId() {
        return this.assumedRoleId;
    }

    public final void setAssumedRoleId(String assumedRoleId) {
        this.assumedRoleId = assumedRoleId;
    }
}
