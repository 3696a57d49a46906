package com.ralvitia.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvitia.core.cm.Variable;
import com.ralvitia.core.exception.HttpException;
import com.ralvitia.core.http.support.SimpleHttpClient;
import com.ralvitia.core.http.support.StringFile;
import com.ralvitia.core.io.Resource;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpClientTest {

    /**
     * Temporary folder for upload sources and download targets, removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MockWebServer server;

    private String root;

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        // Port 0 asks for a free port; root is then the base URI handed to the factories.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        root = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Bean whose properties become form fields; the File and the Resource turn the body into
     * multipart.
     */
    public static class Upload {
        private String title;
        private File file;
        private Resource doc;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public File getFile() { return file; }
        public void setFile(File file) { this.file = file; }
        public Resource getDoc() { return doc; }
        public void setDoc(Resource doc) { this.doc = doc; }
    }

    /** The messages of t and its causes. */
    static String chain(Throwable t) {
        StringBuilder sb = new StringBuilder();
        // Walks the causes until null, stopping early when a throwable names itself as its cause.
        for (; t != null; t = t.getCause() == t ? null : t.getCause()) {
            sb.append(t.getMessage()).append('\n');
        }
        return sb.toString();
    }

    private static Request post() {
        Request request = new Request();
        request.setRequestMethod(RequestMethod.POST);
        return request;
    }

    /** A url-encoded POST with per-request settings, raw body, JSESSIONID kept between calls. */
    @Test
    public void postsFormAndRestKeepingSession() throws Exception {
        // The first response sets JSESSIONID=s1; the second answers the rest call.
        server.enqueue(new MockResponse().setBody("ok").addHeader("Set-Cookie", "JSESSIONID=s1; Path=/"));
        server.enqueue(new MockResponse().setBody("{}"));
        HttpClient client = HttpClientFactory.getHttpClient(root);
        // With the session kept, the id from Set-Cookie is sent back as a Cookie header.
        client.setKeepSession(true);
        Request request = post();
        request.setFormEncodingType(EncodingType.VALUE);
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Token", "t");
        request.setHeaders(headers);
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("name", "a b");
        // The int array becomes repeated fields, and the space becomes "+", giving
        // "name=a+b&ids=1&ids=2".
        form.put("ids", new int[] { 1, 2 });

        assertEquals("ok", client.request("/form", form, request));
        RecordedRequest r = server.takeRequest();
        assertEquals("POST", r.getMethod());
        assertEquals("name=a+b&ids=1&ids=2", r.getBody().readUtf8());
        assertEquals("t", r.getHeader("X-Token"));
        assertEquals("s1", client.getSessionId());

        // rest sends the string as the raw body, reusing the same request settings and header.
        assertEquals("{}", client.rest("/rest", "{\"a\":1}", request));
        r = server.takeRequest();
        assertEquals("{\"a\":1}", r.getBody().readUtf8());
        assertEquals("JSESSIONID=s1", r.getHeader("Cookie"));
    }

    /** A File or an upload file among the properties makes a multipart body. */
    @Test
    public void postsMultipartWithFiles() throws Exception {
        server.enqueue(new MockResponse().setBody("up"));
        File file = tmp.newFile("a.txt");
        Files.write(file.toPath(), "file-data".getBytes(StandardCharsets.UTF_8));
        // A WebFile built from bytes with a content type.
        WebFile doc = WebFileFactory.getWebFile("doc.txt", "text/plain", "doc-data".getBytes(StandardCharsets.UTF_8));
        assertEquals("text/plain", doc.getContentType());
        assertEquals("text/plain", new StringFile("s.txt", "s").getContentType());
        Upload upload = new Upload();
        upload.setTitle("t1");
        upload.setFile(file);
        // Wrapped as a Resource so the doc property becomes a file part named by the WebFile's own
        // name.
        upload.setDoc(new WebFileResource(doc));

        assertEquals("up", HttpClientFactory.getHttpClient(root).request("/up", upload, post()));
        RecordedRequest r = server.takeRequest();
        String body = r.getBody().readUtf8();
        assertTrue(r.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        // Each part carries its property name; file parts also carry a filename.
        assertTrue(body.contains("name=\"title\"\r\n\r\nt1\r\n"));
        assertTrue(body.contains("name=\"file\"; filename=\"a.txt\"\r\n\r\nfile-data\r\n"));
        assertTrue(body.contains("name=\"doc\"; filename=\"doc.txt\"\r\n\r\ndoc-data\r\n"));
    }

    /** A GET sends its form as the query. */
    @Test
    public void getSendsFormAsQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("q"));
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("a", 1);
        form.put("b", "x");
        // The URI's own query "z=0" is kept, and the form is appended with & in map order.
        assertEquals("q", HttpClientFactory.getHttpClient(root).request("/q?z=0", form));
        assertEquals("/q?z=0&a=1&b=x", server.takeRequest().getPath());
    }

    /** A download lands in the file and the callback hears of success or failure. */
    @Test
    public void downloadsWithCallback() throws Exception {
        server.enqueue(new MockResponse().setBody("file-body"));
        // The second download gets a 404.
        server.enqueue(new MockResponse().setResponseCode(404));
        HttpClient client = HttpClientFactory.getHttpClient(root);
        File out = tmp.newFile("out.bin");
        AtomicReference<DownloadEvent> seen = new AtomicReference<>();

        // The method reference stores the last event, so each assert sees the outcome of the
        // download just before it.
        client.download("/f", out, seen::set);
        assertTrue(seen.get().isSuccess());
        assertEquals("file-body", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));

        client.download("/missing", out, seen::set);
        assertFalse(seen.get().isSuccess());
        // The failure reaches the callback as an error whose chain mentions "ClientError-404".
        assertTrue(chain(seen.get().getError()).contains("ClientError-404"));
    }

    /** The factories that take a Variable keep rootUri as the root; a Variable can name the root instead. */
    @Test
    public void rootFromFactoryOrVariable() throws Exception {
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        // A null Variable with the root given directly.
        assertEquals("a", HttpClientFactory.getHttpClient(false, null, root).request("/r"));

        // A proxy for Variable that returns root when the first argument is "api.root", and null
        // otherwise.
        Variable variable = (Variable) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { Variable.class }, (p, m, args) -> "api.root".equals(args[0]) ? root : null);
        assertEquals("b", new SimpleHttpClient(variable, "api.root").request("/v"));
        // Discards the first recorded request so the next one is the Variable client's.
        server.takeRequest();
        assertEquals("/v", server.takeRequest().getPath());
    }

    /** Responses other than 2xx fail with HttpException. */
    @Test
    public void serverErrorThrows() {
        server.enqueue(new MockResponse().setResponseCode(500));
        try {
            HttpClientFactory.getHttpClient(root).request("/e");
            fail();
        } catch (HttpException e) {
            // A 500 raises HttpException whose chain mentions "ServerError-500".
            assertTrue(chain(e).contains("ServerError-500"));
        }
    }
}
