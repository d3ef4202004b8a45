/*
 * Stand-in for the host game SDK (com.tanwan.gamesdk.statistics.util.ToastUtils): shows a short
 * toast on the main thread, from whichever thread it is called.
 */
package com.tanwan.gamesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    public static void toastShow(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
