/*
 * Adapts okio reads onto an SdkSource. Each read pulls up to byteCount bytes into a new SdkBuffer
 * and moves them into the caller's okio Buffer. The delegate's count is returned unchanged, so -1
 * still marks the end of the stream.
 */
package adapters;

import aws.smithy.kotlin.runtime.io.SdkBuffer;
import aws.smithy.kotlin.runtime.io.SdkSource;

import java.io.IOException;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

/**
 * An okio Source that reads from an SdkSource (smithy-kotlin io adapter).
 */
public final class SdkStreamSource implements Source {
    public final SdkSource delegate;

    public SdkStreamSource(SdkSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        SdkBuffer buffer = new SdkBuffer();
        long read = this.delegate.read(buffer, byteCount);
        // Bytes are copied only when some arrived; on 0 or -1 the sink is left untouched.
        if (read > 0) {
            // readByteArray with no count drains the whole scratch buffer.
            sink.write(buffer.readByteArray());
        }
        return read;
    }

    @Override
    public final Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public final void close() throws IOException {
        this.delegate.close();
    }
}
