package com.ralvemex.supertheater.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a UTF-8 string: the request sign, check and session digests.
 */
public class HashUtils {
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff treats the byte as unsigned, so each byte gives two hex digits; 16 bytes
                // give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Callers get an empty string here instead of an exception.
            return "";
        }
    }
}
