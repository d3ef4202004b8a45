/*
 * Stand-in for the host game SDK (com.tanwan.gamesdk.statistics.util.Util): the device id the
 * host sends with a login (the Android id).
 */
package com.tanwan.gamesdk.statistics.util;

import android.content.Context;
import android.provider.Settings;

public class Util {
    public static String getDeviceParams(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
