/*
 * Adapts SdkSink writes onto an okio Sink, the reverse of SdkStreamSink. Each write copies
 * byteCount bytes from the SdkBuffer into a new okio Buffer; flush and close pass through.
 */
package adapters;

import aws.smithy.kotlin.runtime.io.SdkBuffer;
import aws.smithy.kotlin.runtime.io.SdkSink;

import java.io.IOException;

import okio.Buffer;
import okio.Sink;

/**
 * An SdkSink that writes to an okio Sink (smithy-kotlin io adapter).
 */
public final class StreamSdkSink implements SdkSink {
    public final Sink delegate;

    public StreamSdkSink(Sink delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void write(SdkBuffer source, long byteCount) throws IOException {
        Buffer buffer = new Buffer();
        // Exactly byteCount bytes are taken out of source, so that same count is then available
        // for the delegate's write.
        buffer.write(source.readByteArray(byteCount));
        this.delegate.write(buffer, byteCount);
    }

    @Override
    public final void flush() throws IOException {
        this.delegate.flush();
    }

    @Override
    public final void close() throws IOException {
        this.delegate.close();
    }
}
