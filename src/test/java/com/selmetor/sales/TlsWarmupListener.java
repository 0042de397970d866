package com.selmetor.sales;

import javax.net.ssl.SSLContext;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Robolectric (ConscryptMode.ON, the default) puts Conscrypt at provider position 1. If the JDK's own TLS stack
 * (SunJSSE, used by com.sun.net.httpserver.HttpsServer) initialises its static tables AFTER that, it asks Conscrypt
 * for EC AlgorithmParameters, Conscrypt throws on binary curves, and sun.security.ssl.NamedGroup dies with
 * ExceptionInInitializerError for the rest of the JVM ("Connection reset" on the client side).
 * Initialising SunJSSE once before the first Robolectric test avoids it.
 */
public class TlsWarmupListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(null, null, null);
        ctx.createSSLEngine();
    }
}
