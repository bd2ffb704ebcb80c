/*
 * Maps algorithm names to Signature instances, registering an HmacSHA1 signer once at class load,
 * and sends each sign call to the signer registered for the chosen algorithm.
 */
package com.ixvera.ows.auth;

import java.util.HashMap;
import java.util.Map;

public class OWSSigner {

    static Map<String, Signature> SIGNATURES = new HashMap<String, Signature>(2);
    static {
        addSignatures(new HmacSHA1Signature());
    }

    static void addSignatures(Signature signature) {
        SIGNATURES.put(signature.getAlgorithm(), signature);
    }

    public static String sign(String key, String data) {
        return sign(key, data, SigningAlgorithm.HmacSHA1);
    }

    static String sign(String key, String data, SigningAlgorithm algorithm) {
        // The lookup uses the enum constant's name, and a name with no registered signer yields
        // null here.
        Signature signature = SIGNATURES.get(algorithm.name());
        return signature.sign(key, data);

    }

}
