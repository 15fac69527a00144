package com.tormevel.flexsummary.utilities;

import java.io.IOException;
import java.util.Base64;

/**
 * Standard Base64 without line breaks. decode also accepts line-wrapped (MIME) input.
 */
public class util_Base64 {

    public static String encodeBytes(byte[] source) {
        return Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
