/*
 * Starts a local HTTP server on a free port and checks what HttpRequest hands its callback: the
 * echoed method and body for a known path, and an empty string for a missing one. The echo context
 * answers with the request method, a colon and the request body. The send helper polls for the
 * callback's result while idling the main looper, so work posted there can run.
 */
package sh.lilith.lilithforum.common.d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = (exchange.getRequestMethod() + ":" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String send(String url, String body, HttpRequest.HttpMethod method) throws Exception {
        final String[] result = new String[1];
        HttpRequest.create(url, body, r -> result[0] = r).send(method);
        // Polls at most 2000 times at 10 ms, about 20 seconds, and stops as soon as the callback
        // has set result[0]; on timeout it returns null.
        for (int i = 0; i < 2000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void bodyComesBackLineByLineAndFailuresGiveEmpty() throws Exception {
        // The trailing newline shows the response is read line by line with a newline after each
        // line; a GET with a null body echoes "GET:" and then that newline.
        assertEquals("POST:{\"a\":1}\n", send(base + "/echo", "{\"a\":1}", HttpRequest.HttpMethod.POST));
        assertEquals("GET:\n", send(base + "/echo", null, HttpRequest.HttpMethod.GET));
        // No context serves /missing, so the server answers with an error status and the callback
        // gets an empty string.
        assertEquals("", send(base + "/missing", null, HttpRequest.HttpMethod.GET));
    }
}
