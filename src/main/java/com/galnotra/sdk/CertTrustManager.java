/*
 * Looks up the platform's default X509 trust manager once, at construction, and delegates all
 * three checks to it, so it accepts and rejects exactly the chains the default would.
 */
package com.galnotra.sdk;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the platform's default trust store trusts.
 */
final class CertTrustManager implements X509TrustManager {
    final HttpsRequestEngine engine;
    private final X509TrustManager platform;

    CertTrustManager(HttpsRequestEngine engine) {
        this.engine = engine;
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            // If several X509 managers are offered, the last one wins.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            // Any failure to build the factory makes construction itself fail with an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A rejected chain throws CertificateException from the platform manager unchanged.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
