/*
 * Request for one call. Method and URI are fixed when it is built, while the inherited headers and
 * content stay open to request handlers.
 */
package com.ixvera.ows.http;

import com.ixvera.ows.ServiceMessage;

public class HttpRequest extends ServiceMessage {

    private HttpMethod method;
    private String uri;

    public HttpRequest(HttpMethod method, String uri) {
        this.method = method;
        this.uri = uri;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

}
