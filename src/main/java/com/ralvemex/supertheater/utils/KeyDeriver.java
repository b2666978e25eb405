package com.ralvemex.supertheater.utils;

/**
 * Derives key material from a seed: its 32-character hex digest (AesCrypto takes the IV from the
 * middle of it).
 */
public class KeyDeriver {
    /**
     * Same as HashUtils.hash, including its empty result on failure.
     */
    public static String derive(String seed) {
        return HashUtils.hash(seed);
    }
}
