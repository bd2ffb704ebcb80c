/*
 * Loads an access key id and secret from a classpath properties resource when constructed.
 * Subclasses can read other property names by overriding the two key getters. Each value is
 * trimmed, and a missing or blank one is rejected.
 */
package com.ixvera.ows.auth;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesOWSCredentials implements OWSCredentials {

    private String accessKeyId;
    private String accessKeySecret;

    public PropertiesOWSCredentials(String location) {
        loadProperties(location);
    }


    protected void loadProperties(String location) {
        Properties properties = new Properties();
        InputStream resourceAsStream = null;
        try {
            // The resource is resolved through the current thread's context class loader; a
            // missing resource gives a null stream, which Properties.load rejects with a
            // NullPointerException.
            resourceAsStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(location);
            properties.load(resourceAsStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // A failure while closing is only printed, so properties that were already loaded
            // still produce credentials.
            if (resourceAsStream != null) {
                try {
                    resourceAsStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        accessKeyId = properties.getProperty(this.getAccessKeyIdKey()) ;
        accessKeySecret = properties.getProperty(this.getAccessKeySecretKey()) ;

        // The assignment inside the condition keeps the trimmed value, so "  abc " is stored as
        // "abc"; null, empty or whitespace-only input throws.
        if (accessKeyId == null || (accessKeyId = accessKeyId.trim()).isEmpty()) {
            throw new IllegalArgumentException("accessKeyId is missing");
        }
        if (accessKeySecret == null || (accessKeySecret = accessKeySecret.trim()).isEmpty()) {
            throw new IllegalArgumentException("accessKeySecret is missing");
        }

    }

    /**
     * Both getters are called from the constructor, so an override must not depend on subclass
     * fields that are not yet initialised.
     */
    protected String getAccessKeySecretKey() {
        return "accessKeySecret";
    }
    protected String getAccessKeyIdKey() {
        return "accessKeyId";
    }

    @Override
    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }

}
