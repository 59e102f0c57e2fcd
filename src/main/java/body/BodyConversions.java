package body;

import http.MessageBody;

/**
 * Converts bodies to and from channels and sources.
 */
public final class BodyConversions {
    public static Object channelOf(MessageBody body) {
        return null;
    }

    public static MessageBody fromChannel(Object channel, long contentLength) {
        return null;
    }

    public static MessageBody fromSource(Object source, long contentLength) {
        return null;
    }
}
