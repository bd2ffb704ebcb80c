package com.ixvera.ows.auth;

import java.util.HashMap;
import java.util.Map;

public class OWSSigner {

    /**
     * Signatures keyed by algorithm name. Lookups use SigningAlgorithm.name(), which must equal
     * getAlgorithm().
     */
    static Map<String, Signature> SIGNATURES = new HashMap<String, Signature>(2);
    static {
        addSignatures(new HmacSHA1Signature());
    }

    static void addSignatures(Signature signature) {
        SIGNATURES.put(signature.getAlgorithm(), signature);
    }

    /**
     * Defaults to HmacSHA1, the only signature registered above.
     */
    public static String sign(String accessKeyId, String data) {
        return sign(accessKeyId, data, SigningAlgorithm.HmacSHA1);
    }

    static String sign(String accessKeyId, String data, SigningAlgorithm algorithm) {
        Signature signature = SIGNATURES.get(algorithm.name());
        // The first argument is used as the HMAC key.
        String signStr = signature.sign(accessKeyId, data);
        return signStr;

    }

}
