/*
 * Apache HttpClient SSL socket factory whose sockets come from a private TLS context rather than
 * from the store passed to the parent. Both createSocket overrides bypass the parent and use that
 * context's socket factory. The layering overload first writes the host name onto the wrapped
 * socket's address.
 */
package com.taltevik.jdmbp.component;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Builds sockets from its own TLS SSLContext, whose trust manager is PlatformTrustManager, instead
 * of from the parent factory's store.
 */
public class PlatformTrustSocketFactory extends SSLSocketFactory {
	/**
	 * Field initialisers run after super(truststore) and before the constructor body, so the
	 * context exists before init is called.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public PlatformTrustSocketFactory(KeyStore truststore) throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);
		PlatformTrustManager trustManager = new PlatformTrustManager(this);
		// Null key managers mean no client certificate is offered; a null SecureRandom uses the
		// default source.
		sslContext.init(null, new TrustManager[] { trustManager }, null);
	}

	// Sets the host name of the socket's address through reflection
	private void forceHostName(Socket socket, String host) {
		try {
			Field field = InetAddress.class.getDeclaredField("hostName");
			field.setAccessible(true);
			field.set(socket.getInetAddress(), host);
			return;
		} catch (Exception e) {
		}
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		// Done before wrapping, so the address reports the requested host name.
		forceHostName(socket, host);
		return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
