/*
 * Stand-in for the Huawei secure string helpers (com.huawei.secure.android.common.util.SafeString).
 */
package com.huawei.secure.android.common.util;

public final class SafeString {
    private SafeString() {
    }

    /** The text from the index on; "" when the text is null or the index out of range. */
    public static String substring(String text, int beginIndex) {
        try {
            return text.substring(beginIndex);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
