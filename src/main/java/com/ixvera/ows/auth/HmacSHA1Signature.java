package com.ixvera.ows.auth;

import com.ixvera.ows.util.BinaryUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signer implementation that signs data with the HMAC/SHA1 signing
 * algorithm.
 */
public class HmacSHA1Signature implements Signature {

    /**
     * Key and data are both encoded as UTF-8 before signing, so a given string always yields the
     * same HMAC input bytes.
     */
    static final String ENCODING = "UTF-8";

    // shared Mac object
    static Mac MAC;
    static final String ALGORITHM = "HmacSHA1";

    @Override
    public String getAlgorithm() {
        return ALGORITHM;
    }

    @Override
    public String sign(String key, String data) {
        try {
            byte[] signData = sign(key.getBytes(ENCODING), data.getBytes(ENCODING));
            return BinaryUtils.toBase64String(signData);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on the JVM, so this is not expected to happen.
            throw new RuntimeException(e);
        }
    }

    private byte[] sign(byte[] key, byte[] data) {
        try {
            Mac mac = getMac();
            // The key is set on the per-call instance only, never on the shared prototype.
            mac.init(new SecretKeySpec(key, this.getAlgorithm()));
            return mac.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    private Mac getMac() throws NoSuchAlgorithmException {
        Mac mac = null;
        try {
            // The prototype is created once, lazily, under the class lock.
            if (MAC == null) {
                synchronized (HmacSHA1Signature.class) {
                    if (MAC == null) {
                        MAC = Mac.getInstance(this.getAlgorithm());
                    }
                }
            }
            // The shared MAC only serves as a prototype; each call works on its own clone.
            mac = (Mac) MAC.clone();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw e;
        } catch (CloneNotSupportedException e) {
            // The provider cannot clone a Mac, so create a fresh instance instead.
            mac = Mac.getInstance(this.getAlgorithm());

        }

        return mac;
    }

}
