/*
 * Checks the signer's Base64 output against a fixed expected digest. Also checks that credentials
 * are read from a properties resource and refused when the secret is blank.
 */
package com.ixvera.ows.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class AuthTest {

    @Test
    public void signGivesBase64HmacSha1() {
        // RFC 2202, test case 2
        assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", OWSSigner.sign("Jefe", "what do ya want for nothing?"));
    }

    @Test
    public void credentialsAreReadTrimmedAndABlankSecretIsRefused() {
        // Loads a properties resource from the test classpath. The two asserts below expect its
        // values after trimming.
        PropertiesOWSCredentials credentials = new PropertiesOWSCredentials("credentials.properties");
        assertEquals("id-1", credentials.getAccessKeyId());
        assertEquals("secret-1", credentials.getAccessKeySecret());
        // The constructor itself throws, so a blank secret is refused before any use.
        assertThrows(IllegalArgumentException.class, () -> new PropertiesOWSCredentials("blank-secret.properties"));
    }

}
