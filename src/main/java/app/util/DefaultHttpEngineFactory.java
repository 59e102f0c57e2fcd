/*
 * Exposes one shared engine factory instance that adds nothing to EngineFactoryBase.
 */
package app.util;

import factory.EngineFactoryBase;

/**
 * Default engine factory instance.
 */
public final class DefaultHttpEngineFactory extends EngineFactoryBase {

    public static final DefaultHttpEngineFactory INSTANCE = new DefaultHttpEngineFactory();

}
