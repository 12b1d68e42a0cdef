/*
 * digest is only another name for hashPassword; both need a non-null text.
 */
package com.galnotra.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The password hash sent to the server: MD5 of the UTF-8 text, as 32 lower-case hex digits.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static String hashPassword(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Formatter treats a negative byte as unsigned, so -1 becomes "ff" and 10 becomes
                // "0a"; each of the 16 bytes gives exactly two digits.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String digest(String text) {
        return hashPassword(text);
    }
}
