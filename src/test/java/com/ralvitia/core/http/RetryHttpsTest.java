/*
 * Checks HTTPS, retrying and resuming clients against a MockWebServer on 127.0.0.1. strategy
 * builds a SecurityStrategy with error handling on and zero sleeps, so retries run at once.
 * selfSigned runs keytool to make a TLS context that both the server and the client use. Attempts
 * are counted with getRequestCount, and the download test uses a dispatcher that cuts off the
 * first body and serves the rest on a Range request.
 */
package com.ralvitia.core.http;

import static com.ralvitia.core.http.HttpClientTest.chain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvitia.core.exception.HttpException;
import com.ralvitia.core.http.support.SimpleHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RetryHttpsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MockWebServer server;

    private String root;

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        root = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Sleep times of 0 keep the retry phases from delaying the test.
     */
    private static SecurityStrategy strategy(int retry, int second) {
        SecurityStrategy strategy = new SecurityStrategy();
        strategy.setErrorHandling(true);
        strategy.setRetryCount(retry);
        strategy.setSecondRetryCount(second);
        strategy.setRetrySleepTime(0);
        strategy.setSecondRetrySleepTime(0);
        return strategy;
    }

    /** A key pair for 127.0.0.1 made by the JDK's keytool, trusted by the returned context. */
    private SSLContext selfSigned() throws Exception {
        File store = new File(tmp.getRoot(), "ks.p12");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "t", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret",
                "-keypass", "secret").redirectErrorStream(true).start();
        // Reads all output before waitFor so keytool cannot stall on a full pipe.
        p.getInputStream().readAllBytes();
        // Any nonzero exit means the keystore was not made.
        assertEquals(0, p.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore is the trust store, so the self-signed certificate is trusted.
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        // The same context serves the server's key and the client's trust; a null SecureRandom
        // selects the default source.
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    /** An https root gets the HTTPS wrapper with the given socket factory; it refuses plain http. */
    @Test
    public void httpsWithOwnSocketFactory() throws Exception {
        SSLContext ctx = selfSigned();
        server.useHttps(ctx.getSocketFactory(), false);
        server.enqueue(new MockResponse().setBody("secure"));
        // The client gets the same context's socket factory, so it trusts the server's
        // certificate.
        HttpClient client = HttpClientFactory.getHttpClient("https://127.0.0.1:" + server.getPort(), null, ctx.getSocketFactory());
        assertEquals("secure", client.request("/s"));

        try {
            // Wrapping a plain-http client as HTTPS fails with "not https connection" in the
            // chain.
            HttpClientFactory.getHttpsClient(new SimpleHttpClient(root)).request("/plain");
            fail();
        } catch (HttpException e) {
            assertTrue(chain(e).contains("not https connection"));
        }
    }

    /** RetryHttpClient tries again after a failure. */
    @Test
    public void retryClientRetries() {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("second"));
        // Allows one retry, so a 500 followed by success takes 2 requests.
        assertEquals("second", HttpClientFactory.getRetryHttpClient(root, 1, 0).request("/r"));
        assertEquals(2, server.getRequestCount());
    }

    /** SecurityHttpClient makes one attempt, then the first and the second retry phase. */
    @Test
    public void securityClientRunsBothPhases() {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("third"));
        // strategy(1, 1) gives one attempt plus one retry in each phase: two 500s, then "third" on
        // request 3.
        assertEquals("third", HttpClientFactory.getSecurityHttpClient(root, strategy(1, 1)).request("/s"));
        assertEquals(3, server.getRequestCount());
    }

    /** With both retry counts 0 the original failure is the cause. */
    @Test
    public void securityClientKeepsCauseWithoutRetries() {
        server.enqueue(new MockResponse().setResponseCode(500));
        try {
            // With no retries, the single 500 must surface as the cause of the HttpException.
            HttpClientFactory.getSecurityHttpClient(root, strategy(0, 0)).rest("/s", "x");
            fail();
        } catch (HttpException e) {
            assertTrue(chain(e).contains("ServerError-500"));
        }
    }

    /**
     * A broken download resumes with a Range request and appends the rest; when the
     * server ignores the Range and sends the whole body, the file holds it once.
     */
    @Test
    public void securityDownloadResumes() throws Exception {
        final String content = "0123456789abcdefghij";
        // A one-element array so the dispatcher sees the flag change between the two downloads.
        final boolean[] honoursRange = { true };
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String range = request.getHeader("Range");
                if (range == null) {
                    // Without Range, the body is sent in 4-byte chunks and the socket is dropped
                    // partway, so the client holds only part of it.
                    return new MockResponse().setChunkedBody(content, 4).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                }
                if (!honoursRange[0]) {
                    // Ignores Range and resends the whole body, so the client must overwrite the
                    // file rather than append to it.
                    return new MockResponse().setBody(content);
                }
                // Strips "bytes=" and the trailing "-": "bytes=8-" gives 8, answered with 206,
                // "bytes 8-19/20" and "89abcdefghij".
                int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
                return new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-19/20").setBody(content.substring(from));
            }
        });
        SecurityStrategy strategy = strategy(1, 0);
        // The breakpoint setting is what makes a retry resume instead of starting over.
        strategy.setBreakPoint(true);
        // The directory "dl" does not exist yet; the download is expected to create it.
        File out = new File(tmp.getRoot(), "dl/file.txt");

        HttpClientFactory.getSecurityHttpClient(root, strategy).download("/d", out, null);
        assertEquals(content, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        server.takeRequest();
        // The first request had no Range, and the retry must send one.
        assertTrue(server.takeRequest().getHeader("Range").startsWith("bytes="));

        honoursRange[0] = false;
        File whole = new File(tmp.getRoot(), "dl/whole.txt");
        // Reuses the strategy, now against a server that ignores Range.
        HttpClientFactory.getSecurityHttpClient(root, strategy).download("/d", whole, null);
        assertEquals(content, new String(Files.readAllBytes(whole.toPath()), StandardCharsets.UTF_8));
    }
}
