/*
 * Shared helpers for Robolectric screen tests. Each helper writes the server's base URL into
 * SpUtils before anything sends a request. waitFor drives the main looper by hand, because
 * Robolectric runs queued callbacks only when the looper is idled, while the answers themselves
 * arrive on server and network threads.
 */
package com.brarolia.ttcj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.util.SpUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the server stand-in for a screen test, signed in as user 1, and waits for answers on the main looper. */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** The stand-in on a free port, the app pointed at it and signed in as the seed's user 1. */
    public static StubServer startServer() {
        // Port 0 lets the system choose a free port, which port() then reports, so no fixed port
        // such as StartApp's is needed.
        StubServer server = StubServer.start(0);
        SpUtils.put("KEY_API_BASE_URL", "http://127.0.0.1:" + server.port() + "/");
        SpUtils.put("KEY_TOKEN", "test-token");
        SpUtils.put("KEY_IS_LOGIN", true);
        return server;
    }

    /** Idles the main looper until the condition holds (at most 5 s), and fails if it never does. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition, so a condition that is already true
        // returns at once. Each miss sleeps 20 ms to let background threads deliver.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("condition not met in 5 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Points the app at a server that gives every request this answer; requests gets each one as "method?params". */
    public static HttpServer fixedServer(String answer, List<String> requests) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            // Example: a POST to /user/info with body a=1 is recorded as "user/info?a=1";
            // substring(1) drops the leading slash, and an empty body leaves "user/info?".
            String request = ex.getRequestURI().getPath().substring(1) + "?"
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] b = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
            // The request is recorded only after the answer is written and the exchange closed, so
            // a test must wait, for instance with waitFor, before reading requests.
            requests.add(request);
        });
        s.start();
        // Only the base URL is written here; the sign-in keys are left as startServer or the test
        // set them.
        SpUtils.put("KEY_API_BASE_URL", "http://127.0.0.1:" + s.getAddress().getPort() + "/");
        return s;
    }

    /** A success answer with no data at all. */
    public static final String NO_LIST = "{\"code\":200,\"msg\":\"\",\"data\":null}";
}
