/*
 * Names the signing algorithms; toString returns the algorithm string given to each constant.
 */
package com.ixvera.ows.auth;

/**
 * Enumeration for signing algorithms.
 */
public enum SigningAlgorithm {

    HmacSHA1("HmacSHA1"), HmacSHA256("HmacSHA256");

    private final String name;

    SigningAlgorithm(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

}
