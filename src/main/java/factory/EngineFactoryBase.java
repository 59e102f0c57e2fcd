package factory;

/**
 * Base of the HTTP engine factory objects (smithy-kotlin engine companion factories).
 */
public abstract class EngineFactoryBase {
}
