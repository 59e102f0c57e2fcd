package x2;

/**
 * A streamed HTTP body (smithy-kotlin HttpBody.ChannelContent, R8-renamed); readFrom gives its
 * channel.
 */
public interface p_2 {
    Channel readFrom();

    /**
     * The body's byte channel; cancel stops it.
     */
    interface Channel {
        boolean cancel(Throwable cause);
    }
}
