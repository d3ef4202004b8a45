/*
 * Stand-in for the host game SDK (com.tanwan.game.sdk.TWActivityCallbackAdapter): the activity
 * callback a plug-in hands the host; every method is empty and overridden as needed.
 */
package com.tanwan.game.sdk;

import android.content.Intent;

public class TWActivityCallbackAdapter {
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
