/*
 * Reads one X.509 certificate from an app asset into an empty in-memory key store, builds trust
 * managers from that store, and initialises a TLS context with them; an exception at any step
 * makes the method return null instead of a context.
 */
package com.lanvatra.wtp.util;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SslContextFactory {
    /** An SSLContext trusting only the certificate in the named asset; null when it cannot be built. */
    public static SSLContext createSslContext(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store; setCertificateEntry throws if
            // the store was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext;
        } catch (Exception e) {
            return null;
        }
    }
}
