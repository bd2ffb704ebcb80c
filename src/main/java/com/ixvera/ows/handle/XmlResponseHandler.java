/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.ixvera.ows.handle;

public class XmlResponseHandler {
}
