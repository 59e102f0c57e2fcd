package app.util;

import aws.smithy.kotlin.runtime.collections.AttributeKey;

/**
 * Attribute key for the time to first byte.
 */
public abstract class HttpMetricKeys {


    /**
     * One shared key instance, so every reader and writer uses the same key object.
     */
    public static final AttributeKey timeToFirstByte = new AttributeKey("aws.smithy.kotlin#TimeToFirstByte");
}
