/*
 * Hashes a string's UTF-8 bytes with MD5 and spells the 16-byte digest as hex, two lower-case
 * digits per byte, so the result is always 32 characters.
 */
package com.melvoria.naoyang.update.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5 util
 */
public class Md5UtilC {
    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask widens the signed byte to an int from 0 to 255, so a byte of -1 prints
                // as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
