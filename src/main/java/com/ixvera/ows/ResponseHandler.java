package com.ixvera.ows;

public interface ResponseHandler {

    /**
     * Called with the response of a sent request; may set its result.
     */
    public void handle(Response response) throws ServiceException, ClientException;

}
