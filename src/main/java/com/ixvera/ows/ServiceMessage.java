package com.ixvera.ows;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Common base of a request and a response: headers, content stream and content length.
 */
public class ServiceMessage {

    private Map<String, String> headers = new HashMap<String, String>();
    private InputStream content;
    private Long contentLength;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public Long getContentLength() {
        return contentLength;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * Closes the content stream when there is one. A close failure is only printed.
     */
    public void close() {
        if (content != null) {
            try {
                content.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
