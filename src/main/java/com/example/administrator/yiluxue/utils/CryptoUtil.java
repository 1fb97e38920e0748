/*
 * Decrypts Base64 text with DES in ECB mode with PKCS5 padding and returns the plain text as
 * UTF-8.
 */
package com.example.administrator.yiluxue.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 服务器加密的文字（DES，8 位密钥，Base64）
 */
public class CryptoUtil {

    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws if there are fewer; a
        // wrong key or damaged data makes doFinal throw, and the exception reaches the caller.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}
