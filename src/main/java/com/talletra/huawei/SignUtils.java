/*
 * Verifies an RSA signature over a string, with key and signature both given as Base64. The key is
 * parsed from its X.509 form, and the content is hashed as UTF-8 with SHA-256.
 */
package com.talletra.huawei;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Verifies purchase data signatures (SHA256withRSA). */
public class SignUtils {
    /**
     * Checks the Base64 signature of the UTF-8 content against the Base64 X.509 RSA public key.
     * Any error (missing or malformed key or signature) counts as a failed check.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("gamesdk", "doCheck failed: " + e);
            // Because false is returned instead of rethrowing, a caller cannot tell a wrong
            // signature from a malformed key, a malformed signature or a null argument.
            return false;
        }
    }
}
