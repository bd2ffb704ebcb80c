/*
 * Base of a service. sendRequest runs the context's request handlers, then the subclass's
 * doRequest transport, then the context's response handlers on the result. It also turns an
 * IOException from the transport into a ClientException.
 */
package com.ixvera.ows;

import com.ixvera.ows.http.HttpRequest;
import com.ixvera.ows.http.HttpRequestHandler;

import java.io.IOException;

public abstract class OWSService {

    protected ClientConfig config;

    public OWSService(ClientConfig config) {
        this.config = config;
    }

    /**
     * Runs the context's request handlers, sends the request, then runs the context's response
     * handlers on its response.
     */
    public Response sendRequest(HttpRequest request, ExecutionContext context) {
        // Handlers may change the request, for example by adding headers, before it is sent. An
        // exception here ends the call before anything is sent.
        for (HttpRequestHandler requestHandler : context.getRequestHandlers()) {
            requestHandler.handle(request);
        }
        Response response;
        try {
            response = doRequest(request, context);
        } catch (IOException e) {
            // Only IOException is wrapped. A runtime exception from doRequest passes through as it
            // is, and the response handlers then do not run.
            throw new ClientException(e);
        }
        for (ResponseHandler responseHandler : context.getResponseHandlers()) {
            responseHandler.handle(response);
        }
        return response;
    }

    public abstract void abort();

    protected abstract Response doRequest(HttpRequest request, ExecutionContext context) throws IOException;

}
