package com.ixvera.ows;

/**
 * Failure on the client side, such as a request that could not be sent or a body that could
 * not be read.
 */
public class ClientException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ClientException(Throwable cause) {
        super(cause);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }

}
