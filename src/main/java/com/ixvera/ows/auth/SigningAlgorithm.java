package com.ixvera.ows.auth;

/**
 * Enumeration for signing algorithms.
 */
public enum SigningAlgorithm {

    /**
     * Constant names are the keys OWSSigner uses to look signatures up.
     */
    HmacSHA1("HmacSHA1"), HmacSHA256("HmacSHA256");

    private final String name;

    SigningAlgorithm(String paramString) {
        name = paramString;
    }

    @Override
    public String toString() {
        return name;
    }

}
