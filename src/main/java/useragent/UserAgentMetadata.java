/*
 * Groups the parts a user agent is built from. copyWith makes a new instance with every part of
 * the given metadata except customMetadata, which it replaces, and the source is left unchanged.
 */
package useragent;

import custom.CustomMetadata;

/**
 * The parts of the user agent.
 */
public class UserAgentMetadata {
    public Object apiMetadata;
    public Object sdkMetadata;
    public Object osMetadata;
    public Object languageMetadata;
    public Object execEnvMetadata;
    public String appId;
    public Object frameworkMetadata;
    public CustomMetadata customMetadata;

    /**
     * The copy is shallow, so the part objects are shared. metadata must not be null, while
     * customMetadata may be null.
     */
    public static UserAgentMetadata copyWith(UserAgentMetadata metadata, CustomMetadata customMetadata) {
        UserAgentMetadata copy = new UserAgentMetadata();
        copy.apiMetadata = metadata.apiMetadata;
        copy.sdkMetadata = metadata.sdkMetadata;
        copy.osMetadata = metadata.osMetadata;
        copy.languageMetadata = metadata.languageMetadata;
        copy.execEnvMetadata = metadata.execEnvMetadata;
        copy.appId = metadata.appId;
        copy.frameworkMetadata = metadata.frameworkMetadata;
        copy.customMetadata = customMetadata;
        return copy;
    }
}
