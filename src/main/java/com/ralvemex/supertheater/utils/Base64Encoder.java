/*
 * Encodes bytes as standard Base64 with "=" padding. Each group of three bytes is packed into 24
 * bits and split into four 6-bit indices into the alphabet, and the output is broken into
 * space-separated runs.
 */
package com.ralvemex.supertheater.utils;

public class Base64Encoder {

    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data){
        int len = data.length;
        int i = 0;
        int d;
        // This is only an initial capacity; the buffer grows as needed, since the output is about
        // 4/3 of the input plus spaces.
        StringBuffer info = new StringBuffer(data.length * 3 / 2);
        int temp = len - 3;
        int n = 0;

        // temp is len - 3, so the loop runs while at least three bytes remain; an empty array
        // skips it and yields "".
        while (i <= temp) {
            d = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
            info.append(ALPHABET[(d >> 18) & 0x3f]);
            info.append(ALPHABET[(d >> 12) & 0x3f]);
            info.append(ALPHABET[(d >> 6) & 0x3f]);
            info.append(ALPHABET[d & 0x3f]);
            i += 3;
            // a space after every 15 groups of four characters
            if ((n++) >= 14) {
                n = 0;
                info.append(" ");
            }
        }
        // Two leftover bytes give three characters and one "=", and one leftover byte gives two
        // characters and "==". For example, 5 bytes produce one full group, then three characters
        // plus "=".
        if (i == len - 2) {
            d = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
            info.append(ALPHABET[(d >> 18) & 0x3f]);
            info.append(ALPHABET[(d >> 12) & 0x3f]);
            info.append(ALPHABET[(d >> 6) & 0x3f]);
            info.append("=");
        } else if (i == len - 1) {
            d = (data[i] & 0xff) << 16;
            info.append(ALPHABET[(d >> 18) & 0x3f]);
            info.append(ALPHABET[(d >> 12) & 0x3f]);
            info.append("==");
        }
        return info.toString();
    }
}
