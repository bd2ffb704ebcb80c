package com.ixvera.ows.http;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {

    /**
     * HttpClient decodes header bytes as ISO-8859-1; each value is turned back into those bytes
     * and decoded as UTF-8, in place.
     */
    public static void convertHeaderCharsetFromIso88591(Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getValue() != null) {
                entry.setValue(new String(entry.getValue().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

}
