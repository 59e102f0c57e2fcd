package app.crypto;

import app.fips.AlgorithmMode;

import app.primitives.AlgorithmProvider;

public final class AlgorithmRequiresBoringCrypto implements AlgorithmProvider {
    /**
     * Fixed FIPS compatibility tag for this provider, set once at class load.
     */
    public static final AlgorithmMode fipsCompatibility = AlgorithmMode.ALGORITHM_REQUIRES_BORINGCRYPTO;
}
