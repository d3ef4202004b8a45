/*
 * Encrypts short text with an RSA public key so it can be sent as Base64, and reports failure by
 * an empty result instead of an exception.
 */
package com.huawei.hianalytics.core.crypto;

import android.util.Base64;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.log.LogTag;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaCipher {
    private static final String TAG = LogTag.get(RsaCipher.class);

    private RsaCipher() {
    }

    /**
     * RSA/ECB/PKCS1Padding over the UTF-8 text with a Base64 X.509 public key; the result is
     * Base64 without line breaks, or "" on any error.
     */
    public static String encrypt(String publicKey, String text) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding takes 11 bytes, so the UTF-8 text may be at most the key size in
            // bytes minus 11, which is 245 bytes for a 2048-bit key. Longer text throws and ends
            // in the catch.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            HiLog.e(TAG, "rsa encrypt failed: " + e, "");
            return "";
        }
    }
}
