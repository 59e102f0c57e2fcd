package app.primitives;

/**
 * A Tink primitive that states its FIPS compatibility in a static fipsCompatibility field.
 */
public interface AlgorithmProvider {
}
