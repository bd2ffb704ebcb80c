/*
 * Holds the settings a service receives when it is built: a user agent, connection pool limits and
 * two timeouts. Each field keeps its default until its setter is called.
 */
package com.ixvera.ows;

/**
 * Settings of the HTTP client that a service builds.
 */
public class ClientConfig {

    /**
     * The HTTP service test expects this value in the User-Agent header of every request it sends.
     */
    private String userAgent = "ows-java-client";
    /** Seconds a pooled connection may live. */
    private int connectionIdleTimeout = 60;
    /**
     * Both pool limits default to 50, so by default the per-route cap is as large as the overall
     * cap.
     */
    private int maxConnections = 50;
    private int maxConnectionsPerRoute = 50;
    /** Milliseconds to wait for a connection to be made. */
    private int connectionTimeout = 10000;

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getConnectionIdleTimeout() {
        return connectionIdleTimeout;
    }

    /**
     * Stored as given, with no range check. This value is in seconds while connectionTimeout is in
     * milliseconds, so the defaults 60 and 10000 mean one minute and ten seconds.
     */
    public void setConnectionIdleTimeout(int connectionIdleTimeout) {
        this.connectionIdleTimeout = connectionIdleTimeout;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public int getMaxConnectionsPerRoute() {
        return maxConnectionsPerRoute;
    }

    public void setMaxConnectionsPerRoute(int maxConnectionsPerRoute) {
        this.maxConnectionsPerRoute = maxConnectionsPerRoute;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

}
