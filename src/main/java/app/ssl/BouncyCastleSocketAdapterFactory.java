/*
 * Socket adapter factory for Bouncy Castle JSSE. It claims a socket only when BouncyCastleSupport
 * reports support and the socket is a BCSSLSocket.
 */
package app.ssl;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLSocket;

import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

import app.platform.BouncyCastlePlatform;
import app.platform.BouncyCastleSupport;

public final class BouncyCastleSocketAdapterFactory implements SocketAdapterFactory {
    public BouncyCastleSocketAdapterFactory() {
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {

        boolean available = BouncyCastlePlatform.available;
        return BouncyCastleSupport.isSupported() && socket instanceof BCSSLSocket;

    }

    @Override
    public final SocketAdapter createAdapter(SSLSocket socket) {

        // Built without looking at the socket, so every matching socket gets a new, identical
        // adapter.
        return new BouncyCastleSocketAdapter();

    }
}
