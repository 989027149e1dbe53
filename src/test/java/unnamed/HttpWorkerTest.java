/*
 * Starts the game and sends two requests through RootCanvas to the recording server from
 * HttpConnectionTest. dispatch must hand the response body to its callback. requestAsync turns a
 * newline-separated header string into request headers.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpWorkerTest {
    /**
     * Volatile, because the callback sets it on another thread while waitFor polls it on the test
     * thread.
     */
    private volatile byte[] received;

    @Test
    public void workerSendsHeaderLinesAndHandsOnTheBody() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        HttpServer server = HttpConnectionTest.serve(seen);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        GameHost host = GameHost.launch();
        // Waiting for a first frame makes sure GameEngine.instance exists before it is cast.
        host.waitFor(() -> host.display.frames() > 0, 5000);
        RootCanvas canvas = (RootCanvas) GameEngine.instance;
        canvas.dispatch(base + "/first", (source, data) -> received = (byte[]) data);
        // The second line pads the name and colon with spaces, and the third has no colon. The
        // expected record holds "abc" and "two words", with the trailing space an empty body
        // leaves.
        canvas.requestAsync(base + "/second", "X-Token: abc\n X-Other : two words\nno colon", null);
        host.waitFor(() -> received != null, 5000);
        assertArrayEquals("answer".getBytes(), received);
        // seen.toString() as the message prints every recorded request if the check fails.
        assertTrue(seen.toString(), seen.contains("GET /second abc two words "));
        server.stop(0);
        host.finish();
    }
}
