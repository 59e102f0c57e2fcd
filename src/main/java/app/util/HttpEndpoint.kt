/*
 * A proxy configuration for one endpoint URL, whose equality and hash code depend only on that
 * URL, so instances with equal URLs act as the same key.
 */
package app.util

import net.EndpointUrl
import shared.ProxyConfig

class HttpEndpoint(val url: EndpointUrl) : ProxyConfig() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpEndpoint) return false

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String = "Http(url=$url)"
}
