/*
 * Encrypts and decrypts a byte array with AES in CBC mode with PKCS5 padding; both directions go
 * through run and differ only in the cipher mode.
 */
package com.tormevel.flexsummary.utilities;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5 used for the NFC tag payload (flexid.util.util_NFC). The IV (16 bytes) and
 * key (32 bytes) are this build's own values, so tags written by another build cannot be read.
 */
public class util_AES256 {

    public static final String ivString = "fx7Qm2Lr9Tc4Wb1Z";
    public static final String PrivateKey = "N3yQ6dI1eC3vG7fY5oT1zE7jW7xN2nM8";

    public static byte[] encrypt(byte[] iv, byte[] key, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, iv, key, data);
    }

    public static byte[] decrypt(byte[] iv, byte[] key, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, iv, key, data);
    }

    static byte[] run(int mode, byte[] iv, byte[] key, byte[] data) throws Exception {
        // A fresh Cipher is created per call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // doFinal processes the whole input at once; on decrypt, a wrong key or IV or damaged data
        // usually fails with BadPaddingException.
        return cipher.doFinal(data);
    }
}
