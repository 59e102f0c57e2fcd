package http;

/**
 * A body read from a source.
 */
public interface SourceBody extends MessageBody {
    Object readFrom();
}
