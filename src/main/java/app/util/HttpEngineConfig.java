/*
 * Snapshot of engine settings: timeouts, retry delay, connection limit, logger, retry strategy,
 * endpoint resolver and proxy, each copied once from an EngineConfigBuilder into a final field.
 */
package app.util;

import config.EngineConfigBuilder;
import data.EngineLogger;
import aws.smithy.kotlin.runtime.http.engine.ProxyConfig;
import aws.smithy.kotlin.runtime.retries.RetryStrategy;

public abstract class HttpEngineConfig {

    public final long connectTimeout;


    public final long socketTimeout;


    public final long callTimeout;


    public final long retryDelay;

    public final int maxConnections;

    public final EngineLogger logger;

    public final RetryStrategy retryStrategy;

    public final ClientDefaults endpointResolver;

    public final ProxyConfig proxyConfig;

    /**
     * Values are copied at construction, so later builder changes do not reach an existing config,
     * while object-typed fields share the builder's references.
     */
    public HttpEngineConfig(EngineConfigBuilder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.socketTimeout = builder.socketTimeout;
        this.callTimeout = builder.callTimeout;
        this.retryDelay = builder.retryDelay;
        this.maxConnections = builder.maxConnections;
        this.logger = builder.logger;
        this.retryStrategy = builder.retryStrategy;
        this.endpointResolver = builder.endpointResolver;
        this.proxyConfig = builder.proxyConfig;
    }

}
