/*
 * Lists the HTTP verbs for which HttpOWSService builds a matching request type.
 */
package com.ixvera.ows.http;

public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD;
}
