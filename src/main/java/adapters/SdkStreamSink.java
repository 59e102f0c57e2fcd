/*
 * Adapts okio writes onto an SdkSink. Each write copies the requested bytes out of the okio Buffer
 * into a new SdkBuffer and hands that buffer to the delegate, while flush and close pass straight
 * through.
 */
package adapters;

import aws.smithy.kotlin.runtime.io.SdkBuffer;
import aws.smithy.kotlin.runtime.io.SdkSink;

import java.io.IOException;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

/**
 * An okio Sink that writes to an SdkSink (smithy-kotlin io adapter).
 */
public final class SdkStreamSink implements Sink {
    public final SdkSink delegate;

    public SdkStreamSink(SdkSink delegate) {
        this.delegate = delegate;
    }

    public final SdkSink getDelegate() {
        return this.delegate;
    }

    @Override
    public final void write(Buffer source, long byteCount) throws IOException {
        // readByteArray removes exactly byteCount bytes from source, so the caller's buffer is
        // consumed as the Sink contract expects; okio throws EOFException when fewer bytes are
        // there.
        byte[] bytes = source.readByteArray(byteCount);
        SdkBuffer buffer = new SdkBuffer();
        buffer.write(bytes, 0, bytes.length);
        this.delegate.write(buffer, byteCount);
    }

    @Override
    public final void flush() throws IOException {
        this.delegate.flush();
    }

    @Override
    public final Timeout timeout() {
        // Timeout.NONE means this sink sets no deadline of its own.
        return Timeout.NONE;
    }

    @Override
    public final void close() throws IOException {
        this.delegate.close();
    }
}
