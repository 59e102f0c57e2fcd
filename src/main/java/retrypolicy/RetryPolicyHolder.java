package retrypolicy;

/**
 * The settings object ClientDefaults touches before resolving (a Kotlin object).
 */
public final class RetryPolicyHolder {
    public static final RetryPolicyHolder INSTANCE = new RetryPolicyHolder();
}
