/*
 * X509 trust manager that forwards every client check, server check and accepted-issuer query to
 * the platform's default X509 trust manager, which is looked up once in the constructor. The
 * constructor's NoSuchAlgorithmException or KeyStoreException reaches whoever is constructing
 * PlatformTrustSocketFactory.
 */
package com.taltevik.jdmbp.component;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager {
	/**
	 * Holds the factory that created this manager; none of the methods here read it.
	 */
	final PlatformTrustSocketFactory owner;
	private final X509TrustManager platformTrustManager;

	PlatformTrustManager(PlatformTrustSocketFactory owner)
			throws NoSuchAlgorithmException, KeyStoreException {
		this.owner = owner;
		this.platformTrustManager = findPlatformTrustManager();
	}

	// Certificates are checked against the platform's default trust store
	private static X509TrustManager findPlatformTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Passing a null KeyStore is what selects the system default store, and init must run
		// before getTrustManagers.
		factory.init((KeyStore) null);
		// The first X509TrustManager in the returned order is used.
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		// Thrown when the platform gives no X509 trust manager; the error then comes out of the
		// PlatformTrustSocketFactory constructor.
		throw new KeyStoreException("No X509TrustManager available");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		platformTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// An untrusted chain makes the platform manager throw CertificateException, which
		// propagates into the TLS handshake.
		platformTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager.getAcceptedIssuers();
	}
}
