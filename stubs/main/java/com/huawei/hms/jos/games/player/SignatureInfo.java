/*
 * Stand-in for the HMS player signature (com.huawei.hms.jos.games.player.SignatureInfo).
 */
package com.huawei.hms.jos.games.player;

public class SignatureInfo {
    private final int expire;
    private final String token;
    private final long ts;

    /** expire: validity in seconds; ts: signing time in milliseconds. */
    public SignatureInfo(int expire, String token, long ts) {
        this.expire = expire;
        this.token = token;
        this.ts = ts;
    }

    public int getExpire() {
        return expire;
    }

    public String getToken() {
        return token;
    }

    public long getTs() {
        return ts;
    }
}
