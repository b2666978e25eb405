/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, with the ciphertext
 * carried as Base64. Both directions share one IV, built once at class load, and a key padded or
 * cut to 16 bytes. Failures in either direction are logged and returned as an empty string instead
 * of thrown, so an empty result can mean failure. getKey joins fixed pieces and a digit run into a
 * key string.
 */
package com.ralvemex.supertheater.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import logging.DebugLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes 加密解密
 */
public class AesCrypto {
    /**
     * Takes characters 8 through 23 of the derived string, which is 16 characters. iv.getBytes()
     * uses the platform charset, so it yields the 16 bytes that AES needs only when those
     * characters are single-byte.
     */
    private static final String iv = KeyDeriver.derive("vcash_2023").substring(8, 24);
    public static String transformation = "AES/CBC/PKCS5Padding";
    // 解密
    public static String decrypt(String data, String key) {
        try {
            BASE64Decoder base64Decoder = new BASE64Decoder();
            byte[] cipherByte = base64Decoder.decodeBuffer(data);
            SecretKeySpec skeySpec = toAesKey(key);
            Cipher aesCbc = Cipher.getInstance(transformation);
            aesCbc.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
            // Decoding the plaintext as UTF-8 matches the UTF-8 bytes that encrypt feeds to the
            // cipher.
            return new String(aesCbc.doFinal(cipherByte), "UTF-8");
        } catch (Exception e) {
            DebugLog.error("SUN", "aes解密失败");
            return "";
        }
    }

    // 加密
    public static String encrypt(String data, String key) {
        try {
            SecretKeySpec skeySpec = toAesKey(key);
            Cipher aesCbc = Cipher.getInstance(transformation);
            aesCbc.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] cipherByte = aesCbc.doFinal(data.getBytes("UTF-8"));
            BASE64Encoder base64Encoder = new BASE64Encoder();
            return base64Encoder.encode(cipherByte);
        } catch (Exception e) {
            DebugLog.error("SUN", "aes加密失败");
            return "";
        }
    }
    // 拼接 1..length 的数字
    private static String sequence(int length) {
        // Example: length 3 appends 1, 2 and 3 to give "123", and length 0 or less gives an empty
        // string. Numbers above 9 add two digits each, so length 10 gives 11 characters.
        StringBuffer buffer = new StringBuffer();
        for (int i = 1; i <= length; i++) {
            buffer.append(i);
        }
        return buffer.toString();
    }
    public static String getKey() {
        return new StringBuffer().append(getKeyPrefix()).append(getKeySuffix()).append(sequence(6)).toString();
    }
    // 密钥不足16字节时补0，超出部分截断
    private static SecretKeySpec toAesKey(String key) throws Exception {
        byte[] keyByte = key.getBytes();
        byte[] finalByte = new byte[16];
        // Example: a 20-byte key keeps its first 16 bytes, and a 5-byte key fills bytes 0 to 4.
        // Either way the AES key is 128 bits, and key.getBytes() depends on the platform charset.
        for (int i = 0; i < keyByte.length && i < 16; i++) {
            finalByte[i] = keyByte[i];
        }
        return new SecretKeySpec(finalByte, "AES");
    }
    private static String getKeyPrefix() {
        return "abcd";
    }
    private static String getKeySuffix() {
        return "nnnnnn";
    }
}
