package com.ixvera.ows;

import com.ixvera.ows.http.HttpRequestHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers run around one call: request handlers before the request is sent, response
 * handlers on its response, each in the order added.
 */
public class ExecutionContext {

    private List<HttpRequestHandler> requestHandlers = new ArrayList<HttpRequestHandler>();
    private List<ResponseHandler> responseHandlers = new ArrayList<ResponseHandler>();

    public List<HttpRequestHandler> getRequestHandlers() {
        return requestHandlers;
    }

    public List<ResponseHandler> getResponseHandlers() {
        return responseHandlers;
    }

}
