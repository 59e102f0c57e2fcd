/*
 * Socket adapter factory for Conscrypt. matchesSocket accepts a socket only when ConscryptSupport
 * reports support and Conscrypt recognises the socket as one of its own.
 */
package app.ssl;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

import app.platform.ConscryptPlatform;
import app.platform.ConscryptSupport;

public final class ConscryptSocketAdapterFactory implements SocketAdapterFactory {
    public ConscryptSocketAdapterFactory() {
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {

        boolean available = ConscryptPlatform.available;

        if(ConscryptSupport.isSupported() && Conscrypt.isConscrypt(socket)) {
            return true;
        }

        return false;

    }

    @Override
    public final SocketAdapter createAdapter(SSLSocket socket) {

        // Builds a new adapter without using the socket, so only matchesSocket restricts it to
        // Conscrypt sockets.
        return new ConscryptSocketAdapter();

    }
}
