package http;

/**
 * A body read from a channel.
 */
public interface ChannelBody extends MessageBody {
}
