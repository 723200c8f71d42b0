package com.lannedor.mbank.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding. Encryption takes UTF-8 text and returns the cipher bytes as Base64
 * (NO_WRAP, so no line breaks inside the JSON "eauth" value); decryption takes that Base64 and
 * returns the UTF-8 text. With the 16-byte key "AES_KEY_16_CHARS" this is AES-128.
 */
public class AES {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Returns null on any failure (bad key, null or malformed input), which BaseRequest turns
     * into an empty eauth.
     */
    public static String crypto(SecretKeySpec key, String data, boolean decrypt) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            if (decrypt) {
                cipher.init(Cipher.DECRYPT_MODE, key);
                return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), UTF_8);
            }
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
