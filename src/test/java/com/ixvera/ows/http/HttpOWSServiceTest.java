/*
 * Runs HttpOWSService against an in-process HttpServer on a free loopback port. The "/" handler
 * records the last exchange and its body, then answers with the status and body fields plus two
 * fixed headers. "/hold" blocks until it is released, so a request can be aborted while in flight.
 * Each test sets config, context, status or body, sends a request, and checks what the server saw
 * and what came back.
 */
package com.ixvera.ows.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixvera.ows.ClientConfig;
import com.ixvera.ows.ClientException;
import com.ixvera.ows.ExecutionContext;
import com.ixvera.ows.Response;
import com.ixvera.ows.handle.JsonObjectResponseHandler;
import com.ixvera.ows.handle.StringResponseHandler;
import com.ixvera.ows.util.JsonUtils;
import com.ixvera.ows.util.OWSUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpOWSServiceTest {

    /**
     * Bean that the JSON test binds through its getters and setters, using the name and count
     * properties.
     */
    public static class Item {
        private String name;
        private int count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Runs the server's exchanges and the background send. A cached pool lets "/hold" block one
     * thread while other exchanges are still served.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Counted down when "/hold" is entered, so the test aborts only once the request has reached
     * the server.
     */
    private final CountDownLatch held = new CountDownLatch(1);
    /**
     * Lets "/hold" return. stopServer counts it down so that a blocked handler does not wait out
     * its 30 seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private ClientConfig config = new ClientConfig();
    private ExecutionContext context = new ExecutionContext();
    /**
     * These fields are volatile because server threads write them and the test thread reads them
     * after send returns.
     */
    private volatile HttpExchange seen;
    private volatile byte[] seenBody;
    private volatile int status = 200;
    /**
     * An empty body makes "/" answer with no response body.
     */
    private volatile byte[] body = new byte[0];

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port, and backlog 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            seen = exchange;
            seenBody = readAll(exchange.getRequestBody());
            exchange.getResponseHeaders().add("X-Request-Id", "req-1");
            // the bytes of "héllo" in UTF-8, written one char a byte
            exchange.getResponseHeaders().add("X-Name", new String("h\u00e9llo".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
            // With length -1, sendResponseHeaders sends no body at all. HEAD takes this path even
            // when body is set. Otherwise the exact length is declared, for example 4 for "body".
            boolean noBody = body.length == 0 || exchange.getRequestMethod().equals("HEAD");
            exchange.sendResponseHeaders(status, noBody ? -1 : body.length);
            if (!noBody) {
                exchange.getResponseBody().write(body);
            }
            // Closing ends the exchange so the client's read of the response finishes.
            exchange.close();
        });
        server.createContext("/hold", exchange -> {
            held.countDown();
            try {
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
        executor.shutdownNow();
    }

    private String url(String path) {
        // Uses the port actually bound, because port 0 was requested.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private Response send(HttpRequest request) {
        // A new service is made per call, but config and context are shared, so handlers added
        // earlier in a test apply to every later send.
        return new HttpOWSService(config).sendRequest(request, context);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1, so request bodies of any length are captured whole.
        for (int len; (len = in.read(buf)) != -1;) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    @Test
    public void sendsEachMethodWithItsHeadersAndBody() {
        config.setUserAgent("ows-test/1.0");
        // Adds X-Signed to each request, which shows that request handlers run before the request
        // is sent.
        context.getRequestHandlers().add(request -> request.getHeaders().put("X-Signed", "yes"));
        // Expected bodies by method: PUT sends the content raw, POST sends it as a multipart part
        // named "content", and every other method sends none.
        for (HttpMethod method : HttpMethod.values()) {
            HttpRequest request = new HttpRequest(method, url("/items?x=1"));
            request.getHeaders().put("X-Caller", "caller");
            request.setContent(new ByteArrayInputStream("payload".getBytes(StandardCharsets.UTF_8)));
            // Declares 7, the byte length of "payload".
            request.getHeaders().put("Content-Length", "7");
            status = 201;
            Response response = send(request);

            // seen is written before the server responds, so after send returns it holds this
            // request's exchange.
            assertEquals(method.name(), seen.getRequestMethod());
            assertEquals("/items?x=1", seen.getRequestURI().toString());
            assertEquals("caller", seen.getRequestHeaders().getFirst("X-Caller"));
            assertEquals("yes", seen.getRequestHeaders().getFirst("X-Signed"));
            assertEquals("ows-test/1.0", seen.getRequestHeaders().getFirst("User-Agent"));
            String sentBody = new String(seenBody, StandardCharsets.UTF_8);
            if (method == HttpMethod.PUT) {
                assertEquals("payload", sentBody);
            } else if (method == HttpMethod.POST) {
                assertTrue(sentBody, sentBody.contains("name=\"content\"") && sentBody.contains("payload"));
                assertTrue(seen.getRequestHeaders().getFirst("Content-Type").startsWith("multipart/form-data; boundary="));
            } else {
                assertEquals("", sentBody);
            }
            assertEquals(201, response.getStatusCode());
            assertEquals(url("/items?x=1"), response.getUri());
            // The server sent "X-Request-Id", so this upper-case lookup shows that response header
            // names match ignoring case.
            assertEquals("req-1", response.getHeaders().get("X-REQUEST-ID"));
            // "é" arrived as its two UTF-8 bytes, each read as one Latin-1 character. Getting back
            // one "é" shows the header values were re-decoded as UTF-8.
            assertEquals("h\u00e9llo", response.getHeaders().get("x-name"));
        }
    }

    @Test
    public void aRequestSentWhileAnotherIsBuiltLeavesItAlone() {
        HttpOWSService service = new HttpOWSService(config);
        HttpRequest first = new HttpRequest(HttpMethod.GET, url("/first"));
        // another thread's request, sent while the first one's headers are copied
        first.setHeaders(new HashMap<String, String>() {
            @Override
            public Set<Map.Entry<String, String>> entrySet() {
                // This nested send runs while the first request's headers are being read, and it
                // finishes before the first request is sent.
                service.sendRequest(new HttpRequest(HttpMethod.GET, url("/second")), context);
                return super.entrySet();
            }
        });
        service.sendRequest(first, context);
        // The nested send to "/second" reached the server first, so a final "/first" shows the
        // nested send did not replace the outer request's target.
        assertEquals("/first", seen.getRequestURI().toString());
    }

    @Test
    public void refusedAndAbortedRequestsGiveClientException() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, leaving a port with nothing listening, so
        // connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertThrows(ClientException.class, () -> send(new HttpRequest(HttpMethod.GET, "http://127.0.0.1:" + closedPort + "/")));

        HttpOWSService service = new HttpOWSService(config);
        // Sent on another thread, because the call blocks until "/hold" returns or the request is
        // aborted.
        Future<Response> sending = executor.submit(() -> service.sendRequest(new HttpRequest(HttpMethod.GET, url("/hold")), context));
        assertTrue(held.await(10, TimeUnit.SECONDS));
        service.abort();
        try {
            // If the call ends neither with an exception nor within five seconds, TimeoutException
            // fails the test.
            sending.get(5, TimeUnit.SECONDS);
            throw new AssertionError("the aborted request returned");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof ClientException);
        }
    }

    @Test
    public void stringHandlerDecodesTheBodyInItsEncoding() {
        // GBK bytes are not valid UTF-8 here, so the expected text comes back only if the handler
        // decodes them as GBK.
        body = "\u4f60\u597d".getBytes(Charset.forName("GBK"));
        context.getResponseHandlers().add(StringResponseHandler.GBK);
        assertEquals("\u4f60\u597d", send(new HttpRequest(HttpMethod.GET, url("/"))).getResult());
    }

    @Test
    public void jsonHandlerBindsA200BodyAndKeepsNullOtherwise() {
        Item item = new Item();
        // 3-byte UTF-8 characters that straddle the reader's 2048-byte chunks
        String name = String.join("", Collections.nCopies(1000, "\u4e2d"));
        item.setName(name);
        item.setCount(3);
        String json = JsonUtils.toJson(item);
        // Shows that the serializer skips getClass, so no "class" key appears.
        assertFalse(json, json.contains("class"));
        Map<String, Object> map = JsonUtils.toMap(json);
        assertEquals(name, map.get("name"));
        List<String> list = JsonUtils.toList("[\"a\", \"b\"]");
        assertEquals(Arrays.asList("a", "b"), list);

        body = json.getBytes(StandardCharsets.UTF_8);
        // The anonymous subclass supplies Item as the type the body is bound to.
        context.getResponseHandlers().add(new JsonObjectResponseHandler() {
            @Override
            protected Class<?> getObjectClass() {
                return Item.class;
            }
        });
        Response response = send(new HttpRequest(HttpMethod.GET, url("/")));
        // The request id comes from the server's X-Request-Id header, not from the JSON body.
        assertEquals("req-1", response.getRequestId());
        Item bound = (Item) response.getResult();
        assertEquals(name, bound.getName());
        assertEquals(3, bound.getCount());

        // On a 404 the handler does not bind, so the result stays null.
        status = 404;
        assertNull(send(new HttpRequest(HttpMethod.GET, url("/"))).getResult());
    }

    @Test
    public void closeStreamClosesTheContentAndIgnoresNull() {
        body = "body".getBytes(StandardCharsets.UTF_8);
        Response response = send(new HttpRequest(HttpMethod.GET, url("/")));
        OWSUtils.closeStream(response);
        // A read after closeStream throws, which shows the response's content stream was closed.
        assertThrows(IOException.class, () -> response.getContent().read());
        // A null response must be ignored, not throw.
        OWSUtils.closeStream(null);
    }

}
