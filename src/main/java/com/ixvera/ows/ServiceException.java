package com.ixvera.ows;

/**
 * Error answered by the service, raised by a handler that rejects a response.
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

}
