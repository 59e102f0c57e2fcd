/*
 * Holds mutable HTTP engine settings: timeouts, retry delay, connection limit, logger, retry
 * strategy, endpoint resolver and proxy. Every field is public and stays zero or null until a
 * caller sets it.
 */
package config;

import app.util.ClientDefaults;

import aws.smithy.kotlin.runtime.http.engine.ProxyConfig;
import aws.smithy.kotlin.runtime.retries.RetryStrategy;

import data.EngineLogger;

/**
 * The values an HttpEngineConfig copies (smithy-kotlin HttpClientEngineConfig builder).
 */
public class EngineConfigBuilder {
    public long connectTimeout;
    public long socketTimeout;
    public long callTimeout;
    public long retryDelay;
    public int maxConnections;
    public EngineLogger logger;
    public RetryStrategy retryStrategy;
    public ClientDefaults endpointResolver;
    public ProxyConfig proxyConfig;
}
