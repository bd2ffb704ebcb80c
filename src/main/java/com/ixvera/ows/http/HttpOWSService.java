/*
 * Sends requests through Apache HttpClient. The constructor builds one pooled client from the
 * config. doRequest turns each HttpRequest into the matching HttpClient request, executes it, and
 * copies the status, headers, content length and body stream into a Response. The inner factory
 * stores the most recently built request on the instance so that abort can cancel it. PUT bodies
 * go through a wrapper entity that can rewind a markable stream before a resend.
 */
package com.ixvera.ows.http;

import com.ixvera.ows.ClientConfig;
import com.ixvera.ows.ClientException;
import com.ixvera.ows.ExecutionContext;
import com.ixvera.ows.OWSService;
import com.ixvera.ows.Response;
import com.ixvera.ows.util.CaseInsensitiveMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class HttpOWSService extends OWSService {

    protected static final Log LOG = LogFactory.getLog(HttpOWSService.class);

    private HttpClient httpClient;
    private HttpFactory httpFactory = new HttpFactory();
    /**
     * Holds the last request the factory built and is replaced on every build, so abort only ever
     * reaches the latest one.
     */
    private HttpRequestBase httpRequestBase;

    public HttpOWSService(ClientConfig config) {
        super(config);
        // Field initializers, including httpFactory, run after super(config) and before this line;
        // the factory then reads its settings from config through the outer instance.
        this.httpClient = httpFactory.createHttpClient();
    }

    @Override
    public void abort() {
        // Before any request has been built the field is null, and abort does nothing.
        if (httpRequestBase != null)
            httpRequestBase.abort();
    }

    @Override
    protected Response doRequest(HttpRequest httpRequest, ExecutionContext context) throws IOException {
        // This local variable shadows the field, which createHttpRequestBase sets to the same
        // object.
        HttpRequestBase httpRequestBase = httpFactory.createHttpRequestBase(httpRequest, context);
        HttpResponse httpResponse = null;
        LOG.debug("endpoint:" + httpRequestBase.getURI());
        LOG.debug("method:" + httpRequestBase.getMethod());
        try {
            // I/O failures during execution are rewrapped in ClientException.
            httpResponse = httpClient.execute(httpRequestBase);
        } catch (IOException ex) {
            throw new ClientException(ex);
        }
        Response response = new Response();
        // The Response records the URI string of the original request; because redirects are
        // disabled, that is also the URI that answered.
        response.setUri(httpRequest.getUri());
        Header contentLengthHeader = httpResponse.getFirstHeader("Content-Length");
        // A non-numeric header makes Long.valueOf throw NumberFormatException; when the header is
        // absent, no length is set here.
        if (contentLengthHeader != null)
            response.setContentLength(Long.valueOf(contentLengthHeader.getValue()));

        if (httpResponse.getStatusLine() != null) {
            response.setStatusCode(httpResponse.getStatusLine().getStatusCode());
        }

        Header[] headers = httpResponse.getAllHeaders();
        // When a header name repeats, only the value put last is kept; for example, two Set-Cookie
        // headers leave only the second one.
        Map<String, String> headerMaps = new CaseInsensitiveMap<>();
        for (Header header : headers) {
            headerMaps.put(header.getName(), header.getValue());
        }
        // The result is not used, so this call works through its effect on headerMaps before the
        // map is attached.
        HttpUtils.convertHeaderCharsetFromIso88591(headerMaps);
        response.setHeaders(headerMaps);
        if (httpResponse.getEntity() != null) {
            // Only the live entity stream is stored, and whichever handler processes the Response
            // reads the body later.
            response.setContent(httpResponse.getEntity().getContent());
        }
        return response;
    }

    /**
     * The class is inner, not static, so it can read the outer config and store each built request
     * on the outer instance.
     */
    class HttpFactory {

        HttpClient createHttpClient() {
            HttpClientBuilder builder = HttpClientBuilder.create();
            // Redirect statuses such as 302 are returned to the caller as they are, without being
            // followed.
            builder.disableRedirectHandling();
            builder.setUserAgent(HttpOWSService.this.config.getUserAgent());
            PoolingHttpClientConnectionManager poolingHttpClientConnectionManager = new PoolingHttpClientConnectionManager(
                    HttpOWSService.this.config.getConnectionIdleTimeout(), TimeUnit.SECONDS);
            poolingHttpClientConnectionManager.setMaxTotal(HttpOWSService.this.config.getMaxConnections());
            poolingHttpClientConnectionManager.setDefaultMaxPerRoute(HttpOWSService.this.config.getMaxConnectionsPerRoute());
            // This runs on a new, empty pool, so there is nothing to close yet.
            poolingHttpClientConnectionManager.closeExpiredConnections();
            builder.setConnectionManager(poolingHttpClientConnectionManager);
            return builder.build();
        }

        public HttpRequestBase createHttpRequestBase(HttpRequest httpRequest, ExecutionContext context) {
            String uri = httpRequest.getUri();
            HttpMethod method = httpRequest.getMethod();
            HttpRequestBase httpRequestBase = null;
            // A null method matches no branch, which leaves httpRequestBase null, so setConfig
            // below throws a NullPointerException.
            if (method == HttpMethod.GET) {
                httpRequestBase = new HttpGet(uri);
            } else if (method == HttpMethod.POST) {
                httpRequestBase = new HttpPost(uri);
                if (httpRequest.getContent() != null) {
                    // POST content is sent as multipart form data with one binary part named
                    // "content". Its generated Content-Type, which carries the boundary, is set as
                    // a header so the form-urlencoded default below is skipped.
                    HttpEntity httpEntity = MultipartEntityBuilder.create().addBinaryBody ("content", httpRequest.getContent()).build();
                    ((HttpPost) httpRequestBase).setEntity(httpEntity);
                    httpRequestBase.setHeader(httpEntity.getContentType());
                }
            } else if (method == HttpMethod.PUT) {
                httpRequestBase = new HttpPut(uri);
                // PUT sends the raw stream, using the caller's Content-Type and Content-Length,
                // through the rewindable wrapper.
                if (httpRequest.getContent() != null) {
                    ((HttpPut) httpRequestBase).setEntity(new RepeatableStreamHttpEntity(httpRequest));
                }
            } else if (method == HttpMethod.DELETE) {
                httpRequestBase = new HttpDelete(uri);
            } else if (method == HttpMethod.HEAD) {
                httpRequestBase = new HttpHead(uri);
            }
            RequestConfig.Builder requestConfigBuilder = RequestConfig.copy(RequestConfig.DEFAULT)
                    .setConnectTimeout(HttpOWSService.this.config.getConnectionTimeout()).setStaleConnectionCheckEnabled(false);
            httpRequestBase.setConfig(requestConfigBuilder.build());
            // This is set before the caller's headers, so a caller-supplied Connection header
            // replaces it, because setHeader overwrites a header of the same name.
            httpRequestBase.setHeader("connection", "close");
            for (Map.Entry<String, String> entry : httpRequest.getHeaders().entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                // HttpClient sets Content-Length and Host itself from the entity and the target,
                // and it rejects a request that already carries Content-Length.
                if (!name.equalsIgnoreCase("Content-Length") && !name.equalsIgnoreCase("Host")) {
                    httpRequestBase.setHeader(name, value);
                }
            }
            // A caller-supplied Content-Type wins, then a multipart body's own. Otherwise the
            // request is sent as form-urlencoded with charset utf-8.
            Header[] headers = httpRequestBase.getHeaders("Content-Type");
            if (headers == null || headers.length == 0) {
                httpRequestBase.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            }
            // Each call overwrites the previous value, so abort targets whichever request was
            // built last on this instance.
            HttpOWSService.this.httpRequestBase = httpRequestBase;
            return httpRequestBase;
        }

    }

    /**
     * Wraps a PUT request's body stream so that HttpClient can send it again. The stream,
     * Content-Type and Content-Length come from the request headers. When the stream supports
     * mark, each write after the first calls reset before streaming.
     */
    class RepeatableStreamHttpEntity extends BasicHttpEntity {

        private boolean firstAttempt = true;
        private InputStreamEntity inputStreamRequestEntity;
        private InputStream content;

        RepeatableStreamHttpEntity(HttpRequest httpRequest) {
            setChunked(false);
            // -1 tells InputStreamEntity that the length is unknown; for example, a Content-Length
            // of "abc" fails to parse and leaves the value at -1.
            long length = -1;
            try {
                String contentLength = httpRequest.getHeaders().get("Content-Length");
                if (contentLength != null) {
                    length = Long.parseLong(contentLength);
                }
            } catch (NumberFormatException nfe) {
            }
            String contentType = httpRequest.getHeaders().get("Content-Type");
            this.inputStreamRequestEntity = new InputStreamEntity(httpRequest.getContent(), length);
            this.inputStreamRequestEntity.setContentType(contentType);
            // This entity and the inner one hold the same stream object, so a reset here also
            // rewinds what the inner entity writes.
            this.content = httpRequest.getContent();
            setContent(this.content);
            setContentType(contentType);
            setContentLength(length);
        }

        public boolean isChunked() {
            return false;
        }

        public boolean isRepeatable() {
            // InputStreamEntity reports itself as not repeatable, so in practice the result
            // follows content.markSupported().
            return content.markSupported() || inputStreamRequestEntity.isRepeatable();
        }

        public void writeTo(OutputStream outputStream) throws IOException {
            // The first write streams from the current position; each later write, when the entity
            // is repeatable, calls reset first to return to the last mark.
            if (!firstAttempt && isRepeatable()) {
                content.reset();
            }
            firstAttempt = false;
            // Writing is delegated to the inner entity so its length handling applies: with a
            // known length it copies at most that many bytes.
            this.inputStreamRequestEntity.writeTo(outputStream);
        }

    }

}
