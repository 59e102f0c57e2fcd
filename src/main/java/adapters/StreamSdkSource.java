/*
 * Adapts an okio Source for SdkSource readers, the reverse of SdkStreamSource. Up to limit bytes
 * are read into a scratch okio Buffer and copied into the caller's SdkBuffer, and the delegate's
 * count, -1 included, is returned as is.
 */
package adapters;

import aws.smithy.kotlin.runtime.io.SdkBuffer;
import aws.smithy.kotlin.runtime.io.SdkSource;

import java.io.IOException;

import okio.Buffer;
import okio.Source;

/**
 * An SdkSource that reads from an okio Source (smithy-kotlin io adapter).
 */
public final class StreamSdkSource implements SdkSource {
    public final Source delegate;

    public StreamSdkSource(Source delegate) {
        this.delegate = delegate;
    }

    public final Source getDelegate() {
        return this.delegate;
    }

    @Override
    public final long read(SdkBuffer sink, long limit) throws IOException {
        Buffer buffer = new Buffer();
        long read = this.delegate.read(buffer, limit);
        // Copying is skipped on 0 or -1, so the sink only ever receives real bytes.
        if (read > 0) {
            byte[] bytes = buffer.readByteArray();
            sink.write(bytes, 0, bytes.length);
        }
        return read;
    }

    @Override
    public final void close() throws IOException {
        this.delegate.close();
    }
}
