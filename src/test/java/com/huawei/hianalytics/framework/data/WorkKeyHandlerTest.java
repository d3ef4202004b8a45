/*
 * Checks that WorkKeyHandler makes a 32-hex-digit work key, encrypts it with the RSA public key
 * that ConfigManager's parameter callback returns, and renews it only once 12 hours have passed
 * and a key is available. The callback reads the publicKey field on every call, so the test steers
 * each update by reassigning that field between calls.
 */
package com.huawei.hianalytics.framework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import javax.crypto.Cipher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkKeyHandlerTest {
    /**
     * Read by the parameter lambda on each update, so a new value here changes what the next
     * updateWorkKey sees; both the empty string and null are used as the no-key case.
     */
    private String publicKey;

    @After
    public void tearDown() {
        // WorkKeyHandler.instance and the ConfigManager parameters are static, so both are reset
        // to keep this test's key and callback out of later tests.
        ConfigManager.getInstance().setParameters(null);
        WorkKeyHandler.instance = new WorkKeyHandler();
    }

    @Test
    public void workKeyEncryptedWithHandedInKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        ConfigManager.getInstance().setParameters((appId, pkg) -> publicKey);
        // A fresh handler is made so no key or update time left by earlier code is present when
        // the first update runs.
        WorkKeyHandler.instance = new WorkKeyHandler();
        WorkKeyHandler handler = WorkKeyHandler.getInstance();
        publicKey = "";
        handler.updateWorkKey("app", "pkg");
        // With an empty key no work key is produced and the update time stays 0.
        assertNull(handler.getWorkKey());
        assertEquals(0L, handler.getUpdateTime());

        publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        handler.updateWorkKey("app", "pkg");
        String workKey = handler.getWorkKey();
        assertTrue(workKey.matches("[0-9a-f]{32}"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The encrypted key is no-wrap Base64 of an RSA PKCS#1 v1.5 ciphertext; decrypting it with
        // the private half must give back the hex key text as UTF-8.
        byte[] plain = cipher.doFinal(Base64.decode(handler.getEncryptedWorkKey(), Base64.NO_WRAP));
        assertEquals(workKey, new String(plain, StandardCharsets.UTF_8));
        long time = handler.getUpdateTime();
        assertTrue(time > 0);

        // Within 12 hours the key stays; after them it is renewed, unless no public key is to be had.
        handler.updateWorkKey("app", "pkg");
        assertEquals(workKey, handler.getWorkKey());
        // Moves the stored time back by 43,200,001 ms, one past 12 hours (12 × 3,600,000 =
        // 43,200,000), so the next update counts as expired.
        handler.cache.updateTime = time - 43200001L;
        publicKey = null;
        handler.updateWorkKey("app", "pkg");
        assertEquals(workKey, handler.getWorkKey());
        publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        handler.updateWorkKey("app", "pkg");
        assertNotEquals(workKey, handler.getWorkKey());
        // Greater or equal, because the renewal can fall in the same millisecond as the first
        // update.
        assertTrue(handler.getUpdateTime() >= time);
    }
}
