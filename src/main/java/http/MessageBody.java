package http;

/**
 * An HTTP body read from a channel or a source.
 */
public interface MessageBody extends RequestBody {
}
