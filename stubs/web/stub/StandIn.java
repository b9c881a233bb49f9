// Stand-in for the network route to the app's web hosts (tests and the start run only): a local proxy and test CA.
package stub;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stands in for the network route to the app's fixed HTTPS hosts (tests and the start run only).
 * Every JVM-default OkHttp client is sent through a local MockWebServer acting as a
 * CONNECT-tunnelling proxy (https.proxyHost/Port, read per call by the JDK's default
 * ProxySelector), and the default trust store is made to trust a test CA whose leaf names the
 * hosts. The answers come from a {@link Handler} (see WebHost).
 */
public final class StandIn implements AutoCloseable {

    /** Answers one request; host is the Host header (no port), the request's path holds the query. */
    public interface Handler {
        MockResponse handle(String host, RecordedRequest request);
    }

    private static final String[] PROPS = {"https.proxyHost", "https.proxyPort"};
    private static final Logger MWS_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static HandshakeCertificates serverCerts; // one CA + leaf per class loader

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> saved = new LinkedHashMap<>();
    /** When set, every connection is closed as soon as it is accepted. */
    private volatile boolean offline;
    /** How long each answer waits before its headers, in milliseconds. */
    private volatile long delay;

    public static StandIn start(Handler handler, String... hostNames) throws Exception {
        MWS_LOG.setLevel(Level.WARNING); // quiet per-request INFO lines
        StandIn s = new StandIn();
        s.server.useHttps(certs(hostNames).sslSocketFactory(), true); // true = expect CONNECT first
        s.server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // A connection dropped at accept is booked as a request without a request line;
                // one already open (pooled) is closed without an answer while offline.
                if (s.offline || r.getRequestLine() == null) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                }
                if ("CONNECT".equals(r.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                String host = r.getHeader("Host");
                if (host != null && host.indexOf(':') > 0) {
                    host = host.substring(0, host.indexOf(':'));
                }
                MockResponse resp = handler.handle(host, r);
                // A request the handler has no answer for gets a 404. Every answer, including
                // these, waits delay milliseconds before its headers.
                return (resp != null ? resp : new MockResponse().setResponseCode(404))
                        .setHeadersDelay(s.delay, TimeUnit.MILLISECONDS);
            }

            // MockWebServer peeks before accepting and before each tunnel request: "upgrade after
            // CONNECT", or drop the connection at once while offline.
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(s.offline
                        ? SocketPolicy.DISCONNECT_AT_START : SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        s.server.start(InetAddress.getLoopbackAddress(), 0);
        for (String p : PROPS) {
            s.saved.put(p, System.getProperty(p));
        }
        // Only HTTPS calls go through this proxy: plain HTTP calls are not routed here by these
        // properties.
        System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("https.proxyPort", Integer.toString(s.server.getPort()));
        return s;
    }

    /**
     * Makes the JVM default trust (read by every OkHttpClient when it is BUILT) trust the test CA.
     * Idempotent, kept for the JVM's life: call it before the app builds any client. A CA made by
     * another Robolectric sandbox (another class loader) is kept in the merged trust store.
     */
    public static synchronized HandshakeCertificates certs(String... hostNames) throws Exception {
        if (serverCerts != null) {
            return serverCerts;
        }
        HeldCertificate ca = new HeldCertificate.Builder()
                .certificateAuthority(0).commonName("StandIn Test CA").rsa2048().build();
        HeldCertificate.Builder leaf = new HeldCertificate.Builder()
                .signedBy(ca).commonName("stand-in").rsa2048();
        for (String h : hostNames) {
            leaf.addSubjectAlternativeName(h);
        }
        serverCerts = new HandshakeCertificates.Builder()
                .heldCertificate(leaf.build(), ca.certificate()).build();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        String prev = System.getProperty("javax.net.ssl.trustStore");
        if (prev != null && prev.contains("standin-trust")) {
            try (InputStream in = new FileInputStream(prev)) {
                ks.load(in, "changeit".toCharArray());
            }
        }
        ks.setCertificateEntry("standin-ca-" + System.nanoTime(), ca.certificate());
        Path trustStore = Files.createTempFile("standin-trust", ".p12");
        trustStore.toFile().deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore.toFile())) {
            ks.store(out, "changeit".toCharArray());
        }
        // This store replaces the JDK's default cacerts for clients using default trust. While it
        // is set, public hosts not signed by the test CA fail their certificate checks.
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        return serverCerts;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setDelay(long millis) {
        this.delay = millis;
    }

    @Override
    public void close() throws IOException {
        for (Map.Entry<String, String> e : saved.entrySet()) {
            if (e.getValue() == null) {
                System.clearProperty(e.getKey());
            } else {
                System.setProperty(e.getKey(), e.getValue());
            }
        }
        server.shutdown();
    }
}
