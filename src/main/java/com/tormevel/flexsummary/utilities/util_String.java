/*
 * Holds small string helpers: joining and repeating values for placeholder lists, membership tests
 * that treat a null array or list as containing nothing, unescaping server text, and a hex MD5.
 */
package com.tormevel.flexsummary.utilities;

import android.text.Html;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * PHP-style string helpers. implode and repeat build SQL lists, e.g.
 * implode(",", repeat("?", 3)) gives "?,?,?".
 */
public class util_String {

    public static String implode(String glue, String[] parts) {
        // String.join throws on a null glue or a null array; an empty array gives an empty string.
        return String.join(glue, parts);
    }

    /** An array holding value count times. */
    public static String[] repeat(String value, int count) {
        // A negative count throws NegativeArraySizeException. Zero gives an empty array, which
        // implode turns into an empty string.
        String[] out = new String[count];
        Arrays.fill(out, value);
        return out;
    }

    public static boolean in_array(String[] haystack, String needle) {
        return haystack != null && in_array(Arrays.asList(haystack), needle);
    }

    public static boolean in_array(List<String> haystack, String needle) {
        return haystack != null && haystack.contains(needle);
    }

    /** Server names arrive HTML-escaped (e.g. "&amp;", "&#039;"); returns the plain text, null stays null. */
    public static String cleanName(String name) {
        if (name == null) return null;
        // Backslash-escaped quotes are unescaped first. Then Html.fromHtml decodes entities and
        // drops tags, and the result is trimmed.
        return Html.fromHtml(name.replace("\\'", "'").replace("\\\"", "\"")).toString().trim();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, as PHP's md5(). */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // The digest is read as a positive BigInteger and zero-padded to 32 hex digits, so
            // leading zero bytes are kept in the output.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
