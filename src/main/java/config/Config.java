package config;

/**
 * A setting value with its mode, as TextBuffer.toConfig() builds it.
 */
public final class Config {
    public final int value;
    public final ConfigMode mode;

    public Config(int value, ConfigMode mode) {
        this.value = value;
        this.mode = mode;
    }
}
