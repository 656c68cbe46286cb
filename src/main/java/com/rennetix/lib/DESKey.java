package com.rennetix.lib;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESKey is a single DES key; DES3ede chains three of them.
 */
public class DESKey {
    private final SecretKey key;

    /**
     * Constructor of the class DESKey.
     *
     * @param hex16 the key as 16 hex digits.
     */
    public DESKey(String hex16) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) Integer.parseInt(hex16.substring(2 * i, 2 * i + 2), 16);
        }
        key = new SecretKeySpec(b, "DES");
    }

    /**
     * This method is used to run DES on a text, zero-padded to whole blocks.
     *
     * @param text text to process (UTF-8).
     * @param mode "E" to encrypt, "D" to decrypt.
     * @return processed bytes.
     */
    public byte[] EDE(String text, String mode) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return EDE1(Arrays.copyOf(data, (data.length + 7) / 8 * 8), mode);
    }

    /**
     * This method is used to run DES/ECB on whole 8-byte blocks.
     *
     * @param data bytes to process, a multiple of 8 long.
     * @param mode "E" to encrypt, "D" to decrypt.
     * @return processed bytes.
     */
    public byte[] EDE1(byte[] data, String mode) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init("D".equals(mode) ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("DES " + mode + " failed", e);
        }
    }
}
