// Stand-in for the remote feed hosts that the feed URLs name: a small HTTP server on this machine
// that serves the files of stubs/feeds by name, whatever host a request names, plus any body a
// caller puts under a name. useAsProxy points Java's http.proxyHost / http.proxyPort at it, which
// HttpURLConnection honours, so the app's http:// URLs stay as they are.
package com.mivorio.dev23101.app22601;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FeedServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    public FeedServer() throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", this::serve);
        this.server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the last path segment picks the body, so /a/feed.xml and /b/feed.xml both get
        // feed.xml; getPath leaves out the query string, and hits counts by that same segment.
        String name = path.substring(path.lastIndexOf('/') + 1);
        this.hits.merge(name, 1, Integer::sum);
        byte[] body = this.bodies.get(name);
        if (body == null) {
            try (InputStream in = FeedServer.class.getResourceAsStream("/feeds/" + name)) {
                body = in == null ? null : in.readAllBytes();
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            // Every request method gets the same answer, and no Content-Type header is set on it.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Serves body under name in place of any file of that name. */
    public void put(String name, String body) {
        this.bodies.put(name, body.getBytes(StandardCharsets.UTF_8));
    }

    /** How many requests named this file. */
    public int hits(String name) {
        return this.hits.getOrDefault(name, 0);
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", Integer.toString(this.server.getAddress().getPort()));
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        this.server.stop(0);
    }
}
