package app.ssl;

import javax.net.ssl.SSLSocket;

/**
 * Pairs a socket test with the adapter built for sockets that pass it.
 */
public interface SocketAdapterFactory {

    boolean matchesSocket(SSLSocket socket);

    SocketAdapter createAdapter(SSLSocket socket);

}
