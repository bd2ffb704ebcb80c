/*
 * Contract for code that processes an HttpRequest and may fail with a ServiceException or a
 * ClientException.
 */
package com.ixvera.ows.http;

import com.ixvera.ows.ClientException;
import com.ixvera.ows.ServiceException;

public interface HttpRequestHandler {

    public void handle(HttpRequest httpRequest) throws ServiceException, ClientException ;

}
