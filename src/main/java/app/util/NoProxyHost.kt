/*
 * Data class pairing a host match string with a port that may be null.
 */
package app.util

data class NoProxyHost(val hostMatch: String, val port: Int?)
