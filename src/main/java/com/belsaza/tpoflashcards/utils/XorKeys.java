package com.belsaza.tpoflashcards.utils;

import android.util.Base64;

/**
 * XOR helpers for key material.
 */
public class XorKeys {

    /**
     * Xors the contents of the byte array using the key byte array
     *
     * @param data bytes to change in place
     * @param key key bytes, repeated over the data
     * @return number of bytes processed
     */
    public static int xorInPlace(byte[] data, byte[] key)
    {
        int keyLen = key.length;
        int dataLen = data.length;
        int i = 0;

        for(i = 0;i<dataLen;i++) {
            int index = i % keyLen;
            data[i] = (byte) (key[index] ^ data[i]);
        }

        return i;
    }

    /**
     * Generate randomised xor keys
     * @return two xor keys in a string array
     *
     */
    public static String[] generateXorKeys(String seed) {

        String[] keys = new String[2];

        byte[] key = new byte[seed.length()];
        byte[] hash = new byte[seed.length()];

        byte[] data = seed.getBytes();
        for(int i = 0;i<seed.length();i++) {
            double num = Math.random() * 256;
            key[i] = (byte) num;
            hash[i] = (byte) (key[i] ^ data[i]);
        }

        keys[0] = Base64.encodeToString(key,Base64.DEFAULT);
        keys[1] = Base64.encodeToString(hash,Base64.DEFAULT);
        return keys;
    }
}
