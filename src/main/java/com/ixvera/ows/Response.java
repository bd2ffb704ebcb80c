/*
 * Response of one call. It adds a status code, a URI, a request id and a result slot to the
 * inherited headers and content.
 */
package com.ixvera.ows;

public class Response extends ServiceMessage {

    /**
     * Stays null unless a response handler sets it. In Example it holds the body text that
     * StringResponseHandler sets.
     */
    private Object result;
    private String requestId;
    private int statusCode;
    private String uri;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
