/*
 * A HostnameVerifier tied to an HttpsRequestEngine that returns whatever the platform's default
 * HttpsURLConnection verifier decides for the host and session.
 */
package com.galnotra.sdk;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks host names as the platform's default verifier does.
 */
final class HostVerifier implements HostnameVerifier {
    final HttpsRequestEngine engine;

    HostVerifier(HttpsRequestEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
