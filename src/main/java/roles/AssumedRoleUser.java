package roles;

import model.AssumedRoleUserBuilder;

/**
 * The user of an assumed STS role (aws-sdk-kotlin sts AssumedRoleUser): its ARN and role id.
 */
public final class AssumedRoleUser {
    public final String arn;
    public final String assumedRoleId;

    public AssumedRoleUser(AssumedRoleUserBuilder builder) {
        this.arn = builder.arn;
        this.assumedRoleId = builder.assumedRoleId;
    }
}
