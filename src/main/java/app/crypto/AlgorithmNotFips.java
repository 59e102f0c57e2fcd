/*
 * Marks an algorithm provider as not FIPS compatible, using Tink's compatibility value held in a
 * public static constant.
 */
package app.crypto;

import com.google.crypto.tink.config.internal.TinkFipsUtil.AlgorithmFipsCompatibility;

import app.primitives.AlgorithmProvider;

public final class AlgorithmNotFips implements AlgorithmProvider {
    public static final AlgorithmFipsCompatibility fipsCompatibility = AlgorithmFipsCompatibility.ALGORITHM_NOT_FIPS;
}
