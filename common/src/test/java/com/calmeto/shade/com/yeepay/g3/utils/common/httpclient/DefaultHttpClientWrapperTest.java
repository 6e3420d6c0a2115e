/*
 * Runs DefaultHttpClientWrapper against a local HTTP server that echoes each request back as one
 * line of text, so the assertions can read exactly what the client sent. The server starts on a
 * free port before each test and stops after it, and url points at its /echo path. The tests cover
 * query and form parameters, and a header and a cookie added on the client. They also cover a
 * request body, a response callback, and an IOException thrown from that callback.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmeto.shade.org.apache.commons.httpclient.Cookie;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DefaultHttpClientWrapperTest {

    private HttpServer               server;
    private String                   url;
    /**
     * There is one client per test instance, and headers and cookies added to it stay on it for
     * every later request in the same test.
     */
    private DefaultHttpClientWrapper client = new DefaultHttpClientWrapper();

    private static String read(InputStream in) {
        // The "\\A" delimiter makes next() return the whole stream, and an empty stream gives ""
        // because hasNext is false.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /** Echoes the method, the URI, the X-Test header, the cookie and the body. */
    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into url once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The reply is method, URI with query, X-Test header, Cookie header and body,
                // joined by single spaces, and a missing header prints as "null".
                byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                                + exchange.getRequestHeaders().getFirst("X-Test") + " "
                                + exchange.getRequestHeaders().getFirst("Cookie") + " " + read(exchange
                    .getRequestBody())).getBytes("UTF-8");
                // The length is taken from the encoded bytes rather than the string, because UTF-8
                // can need more bytes than characters.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void sendsParametersHeadersCookiesAndBodies() throws Exception {
        client.addHttpHeader(Collections.singletonMap("X-Test", "h1"));
        client.addCookie(new Cookie("127.0.0.1", "sid", "42", "/", null, false));
        // For GET the parameters go into the query string, and the space in "a b" arrives encoded
        // as "+".
        String get = client.doRequest(MethodType.GET, url, Collections.singletonMap("q", "a b"), null);
        // The cookie is only checked with contains, because the exact form of the Cookie header is
        // not asserted.
        assertTrue(get, get.startsWith("GET /echo?q=a+b h1 ") && get.contains("sid=42"));
        client.clearCookie();
        // After clearCookie the Cookie header is gone and prints as null, while the added header
        // is still sent. POST puts the parameters in the body as q=a+b and leaves the URI bare.
        assertEquals("POST /echo h1 null q=a+b",
            client.doRequest(MethodType.POST, url, Collections.singletonMap("q", "a b"), null));

        final StringBuilder seen = new StringBuilder();
        // With a callback the response stream is handed to processResponse instead of being
        // returned as text. For PUT the parameters still go to the query string and the given
        // string becomes the body.
        client.doRequest(new HttpResponseCallBack() {
            public void processResponse(InputStream responseIS) {
                seen.append(read(responseIS));
            }
        }, MethodType.PUT, url, Collections.singletonMap("v", "1"), "{\"body\":1}");
        assertEquals("PUT /echo?v=1 h1 null {\"body\":1}", seen.toString());
    }

    @Test(expected = IOException.class)
    public void callbackIOExceptionPassesOut() throws Exception {
        // The IOException thrown inside the callback has to reach the caller of doRequest
        // unchanged, as the expected attribute requires.
        client.doRequest(new HttpResponseCallBack() {
            public void processResponse(InputStream responseIS) throws IOException {
                throw new IOException("callback failed");
            }
        }, MethodType.DELETE, url, null);
    }
}
