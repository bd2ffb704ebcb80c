/*
 * Exposes a pair of credentials: an access key id and its secret.
 */
package com.ixvera.ows.auth;

public interface OWSCredentials {
    public String getAccessKeySecret();
    public String getAccessKeyId();
}
