/*
 * Names four HTTP protocol versions, each paired with the short protocol id string that
 * getProtocolId returns, such as h2 for HTTP2.
 */
package app.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * HTTP protocol versions and their protocol ids.
 */
public enum HttpProtocolVersion {
    /**
     * HTTP 1.1
     */
    HTTP1_1("http/1.1"),
    /**
     * HTTP/2
     */
    HTTP2("h2"),
    /**
     * HTTP/2 with prior knowledge
     */
    H2_PRIOR_KNOWLEDGE("h2_prior_knowledge"),

    /**
     * HTTP/3
     */
    HTTP3("h3"),
    ;

    /**
     * Built once from values(), so getEntries returns the same list, in declaration order.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private final String protocolId;

    HttpProtocolVersion(String protocolId) {
        this.protocolId = protocolId;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getProtocolId() {
        return protocolId;
    }
}
