package com.ixvera.ows.auth;

/**
 * Interface for a signing algorithm
 */
public interface Signature {

    /**
     * Name under which OWSSigner registers this signature; it must match a SigningAlgorithm
     * constant name.
     */
    public String getAlgorithm();

    /**
     * Signs the given data with the given key.
     *
     * @param key
     *            The secret key used for signing.
     * @param data
     *            The data to sign.
     * @return the encoded signature.
     */
    public String sign(String key, String data);
}
