/*
 * Makes random hex strings from one shared SecureRandom.
 */
package com.huawei.hianalytics.core.crypto;

import java.security.SecureRandom;

public final class HexUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private HexUtil() {
    }

    /** n random bytes as lowercase hex (2n characters). */
    public static String initRandomKey(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(n * 2);
        for (byte b : bytes) {
            // The mask turns the signed byte into the range 0..255, so -1 becomes 255 and prints
            // as "ff", always two characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
