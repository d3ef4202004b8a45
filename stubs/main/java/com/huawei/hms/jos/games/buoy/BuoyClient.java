/*
 * Stand-in for the HMS game floating window (buoy) client (com.huawei.hms.jos.games.buoy.BuoyClient).
 */
package com.huawei.hms.jos.games.buoy;

public interface BuoyClient {
    void showFloatWindow();

    void hideFloatWindow();
}
