package config;

/**
 * The mode a Config is built with (TextBuffer kind 1).
 */
public enum ConfigMode {
    DEFAULT
}
