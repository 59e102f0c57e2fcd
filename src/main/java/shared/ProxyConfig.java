package shared;

/**
 * How an HTTP engine reaches the network (smithy-kotlin ProxyConfig): directly or through a proxy.
 */
public abstract class ProxyConfig {
}
