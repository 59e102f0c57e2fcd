package signing;

/**
 * A signing config, read from its builder.
 */
public class SigningConfig {
    public final Object hashSpecification;

    public SigningConfig(SigningConfigBuilder builder) {
        this.hashSpecification = builder.hashSpecification;
    }
}
