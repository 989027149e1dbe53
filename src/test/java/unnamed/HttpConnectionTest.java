/*
 * Tests HttpClientConnection and ReadAheadInputStream without Robolectric, against a JDK
 * HttpServer started afresh on a free loopback port for each test. The server writes every request
 * it gets into seen. Tests compare those records with what the connection was told to send and
 * check the code, headers and body it reads back. HttpWorkerTest reuses serve.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpConnectionTest {
    private HttpServer server;
    /**
     * A copy-on-write list, because the handler adds records on the server's threads while the
     * test reads them.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    /**
     * Reads one byte at a time until -1, so an empty body gives an empty array.
     */
    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            out.write(b);
        }
        return out.toByteArray();
    }

    @Before
    public void startServer() throws Exception {
        server = serve(seen);
    }

    /**
     * A server on this machine that notes each request as "METHOD URI X-Token X-Other BODY" and
     * answers "answer" with the header X-Reply, 404 for /gone, or 204 with no body for /empty.
     */
    static HttpServer serve(List<String> seen) throws Exception {
        // Port 0 lets the system pick a free port, and url reads it back from the bound address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Headers that were not sent print as "null", and an empty body leaves a trailing
            // space, as in "GET /data?x=1 null null ".
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Token") + " "
                    + exchange.getRequestHeaders().getFirst("X-Other") + " "
                    + new String(readAll(exchange.getRequestBody())));
            byte[] body = "answer".getBytes();
            // The header is added before the branches, so the 204 answer carries it as well.
            exchange.getResponseHeaders().add("X-Reply", "yes");
            if (exchange.getRequestURI().getPath().equals("/empty")) {
                // A length of -1 means no body is sent at all, and close ends the exchange without
                // opening a body stream.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/gone") ? 404 : 200,
                    body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @After
    public void stopServer() {
        // Stops at once, with no delay for exchanges still open.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void getReadsCodeHeadersAndBody() throws Exception {
        HttpClientConnection connection = new HttpClientConnection(url("/data?x=1"));
        assertEquals(200, connection.getResponseCode());
        // The header is asked for in lower case while the server sends "X-Reply", so this lookup
        // has to ignore case.
        assertEquals("yes", connection.getHeaderField("x-reply"));
        // 6 is the byte length of "answer"; the missing header falls back to the given default.
        assertEquals(6, connection.getHeaderFieldInt("Content-Length", -1));
        assertEquals(-1, connection.getHeaderFieldInt("X-Missing", -1));
        String found = null;
        // Keys are walked by index until getHeaderFieldKey gives null, which also ends the loop on
        // an empty header list.
        for (int i = 0; connection.getHeaderFieldKey(i) != null; i++) {
            if (connection.getHeaderFieldKey(i).equalsIgnoreCase("X-Reply")) {
                found = connection.getHeaderField(i);
            }
        }
        assertEquals("yes", found);
        // An index past the last header gives null rather than an exception.
        assertNull(connection.getHeaderField(99));
        assertEquals("answer", new String(readAll(connection.openInputStream())));
        connection.close();
        // Both header fields record as null because a plain GET sent neither.
        assertEquals("GET /data?x=1 null null ", seen.get(0));
        assertEquals(404, new HttpClientConnection(url("/gone")).getResponseCode());
        // For a 204 answer the stream still opens, and its first read is the end of the data.
        assertEquals(-1, new HttpClientConnection(url("/empty")).openInputStream().read());
    }

    @Test
    public void readAheadStreamSkipsWhatItSaysUpToTheEnd() throws Exception {
        ReadAheadInputStream in =
                new ReadAheadInputStream(new java.io.ByteArrayInputStream(new byte[] {0, 1, 2, 3, 4, 5}));
        // After skipping two of the six bytes, the next byte read is 2.
        assertEquals(2, in.skip(2));
        assertEquals(2, in.read());
        // Only 3, 4 and 5 are left, so asking to skip Long.MAX_VALUE returns 3.
        assertEquals(3, in.skip(Long.MAX_VALUE));
        assertEquals(-1, in.read());
        assertEquals(0, in.available());
    }

    @Test
    public void postSendsBodyAndRequestProperties() throws Exception {
        HttpClientConnection connection = new HttpClientConnection(url("/post"));
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Length", "5");
        connection.setRequestProperty("X-Token", "old");
        // The server records "abc", so this padded, lower-case name replaces the earlier
        // "X-Token", and the spaces around the value are dropped.
        connection.setRequestProperty(" x-token ", " abc ");
        OutputStream out = connection.openOutputStream();
        out.write("hello".getBytes());
        assertEquals(200, connection.getResponseCode());
        // The body reaches the server with the Content-Length set by hand, which matches the 5
        // bytes written.
        assertEquals("POST /post abc null hello", seen.get(0));
        connection.close();
    }
}
