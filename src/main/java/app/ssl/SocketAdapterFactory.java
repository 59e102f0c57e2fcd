/*
 * Pairs a test of whether an SSL socket fits with creating the SocketAdapter for it.
 */
package app.ssl;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.platform.android.SocketAdapter;

public interface SocketAdapterFactory {

    boolean matchesSocket(SSLSocket socket);

    SocketAdapter createAdapter(SSLSocket socket);

}
