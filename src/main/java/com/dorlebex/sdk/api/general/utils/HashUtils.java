/*
 * Hashes text with SHA-256 into lower-case hex.
 */
package com.dorlebex.sdk.api.general.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * The SHA-256 digest of the UTF-8 text as lower-case hex, 64 characters long.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x gives two digits per byte even for small values, so 5 becomes "05"; a
                // negative byte such as -1 is formatted unsigned as "ff".
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected to happen; a null
            // text instead throws NullPointerException above.
            throw new IllegalStateException(e);
        }
    }
}
