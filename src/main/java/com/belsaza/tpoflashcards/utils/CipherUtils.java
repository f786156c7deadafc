package com.belsaza.tpoflashcards.utils;

import android.util.Base64;

import com.belsaza.tpoflashcards.utils.Evaluate;
import com.belsaza.tpoflashcards.utils.ManageUtils;
import com.belsaza.tpoflashcards.utils.Scheduling;
import com.belsaza.tpoflashcards.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption helpers for tokens.
 */
public class CipherUtils {

    static String encryptionLabel = "ENCRYPTION";
    static String tokenKey = "";

    static String tokenIv = "";

    static String tokenSalt = "";


    /**
     * Decrypts AES data with the given IV and key.
     *
     * @return decrypted text, or the raw bytes as a string (empty for null) if decryption fails
     */
    public static String decryptAes(byte[] encrypted, String encryptIv, String encryptKey) {

        byte[] ivBytes, keyBytes;
        String decryptedKey = "";
        try {
            Cipher cipher = Cipher.getInstance("");
            ivBytes = encryptIv.getBytes("UTF-8");
            keyBytes = encryptKey.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec IvSpec = new IvParameterSpec(ivBytes);

            cipher.init(Cipher.DECRYPT_MODE,secretKeySpec,IvSpec);

            decryptedKey = new String(cipher.doFinal(encrypted), "UTF-8");
            return decryptedKey;

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        } catch (InvalidKeyException e1) {
            e1.printStackTrace();
        } catch (InvalidAlgorithmParameterException e1) {
            e1.printStackTrace();
        } catch (IllegalBlockSizeException e1) {
            e1.printStackTrace();
        } catch (BadPaddingException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

       return encrypted == null ? "" : new String(encrypted);
    }

    /**
     * Converts Hex encoding to byte array
     * @param hexString hex text, two characters per byte
     * @return bytes, or null for null or empty input
     */
    public static byte[] hexToBytes(String hexString) {
        int len;
        if((hexString == null) || ((len = hexString.length()) == 0)) {
            return null;
        }

        byte[] data = new byte[len/2];
        for(int i = 0;i<data.length;i++) {
            int index = i*2;
            int val = Integer.parseInt(hexString.substring(index,index+2), 16);
            data[i] = (byte) val;
        }
        return data;
    }

    /**
     * Builds the key material and decrypts the hex-encoded token with it.
     *
     * @return decrypted token
     */
    public static String buildToken(String token) {

        int month = TimeUtils.getMonth(1,2,3);
        int topicCount = Evaluate.topicCount(2);
        String clazz = ManageUtils.add(3,7) + ManageUtils.a("",5);
        clazz += Evaluate.topicFMeasure(month) + Scheduling.nextDay(month,topicCount,"");

        clazz += ManageUtils.a(Evaluate.topicTf(
                        Scheduling.difficulty(month, Evaluate.topicPercision(month),
                                Scheduling.forget(Scheduling.setReminder(month, topicCount,""), topicCount))) + "",
                Evaluate.topicCount(month));

        Scheduling.setReminder(month,topicCount,TimeUtils.a());

        // Key material for the IV and the key
        String[] keys = XorKeys.generateXorKeys(clazz);
        XorKeys.xorInPlace(Base64.decode(keys[0],Base64.DEFAULT),Base64.decode(keys[1],Base64.DEFAULT));

        return decryptAes(hexToBytes(token), keys[0].substring(0,16), keys[1]
                .substring(5,21));
    }
}
