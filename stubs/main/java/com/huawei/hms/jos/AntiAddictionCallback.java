/*
 * Stand-in for the HMS anti-addiction callback (com.huawei.hms.jos.AntiAddictionCallback): called when
 * the player must leave the game.
 */
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
