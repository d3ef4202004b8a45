/*
 * Stand-in for the HMS game service entry (com.huawei.hms.jos.JosApps). Game init and the update check
 * are not rebuilt: they answer at once, on the calling thread, from what a run sets here.
 */
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class JosApps {
    /** Update check status when no update was set. */
    public static final int STATUS_NO_UPDATE = 3;
    /** Update check status of an available update. */
    public static final int STATUS_UPDATE = 7;

    private static int initFailureCode;
    private static AppParams lastAppParams;
    private static int updateStatus = STATUS_NO_UPDATE;
    private static ApkUpgradeInfo updateInfo;
    private static ApkUpgradeInfo shownUpdateInfo;
    private static boolean shownCompulsory;

    private JosApps() {
    }

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return params -> {
            lastAppParams = params;
            TaskCompletionSource<Void> source = new TaskCompletionSource<>();
            if (initFailureCode == 0) {
                source.setResult(null);
            } else {
                source.setException(new ApiException(new Status(initFailureCode)));
            }
            return source.getTask();
        };
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient() {
            @Override
            public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
                Intent answer = new Intent().putExtra("status", updateStatus);
                if (updateInfo != null) {
                    answer.putExtra("updatesdk_update_info", updateInfo);
                }
                callback.onUpdateInfo(answer);
            }

            @Override
            public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isCompulsory) {
                shownUpdateInfo = info;
                shownCompulsory = isCompulsory;
            }
        };
    }

    /** Makes later inits fail with an ApiException of this status code; 0 makes them succeed. */
    public static void setInitFailure(int statusCode) {
        initFailureCode = statusCode;
    }

    /** The parameters of the last init, which hold its anti-addiction callback. */
    public static AppParams getLastAppParams() {
        return lastAppParams;
    }

    /** What later update checks answer: the status and the upgrade info (null for none). */
    public static void setUpdate(int status, ApkUpgradeInfo info) {
        updateStatus = status;
        updateInfo = info;
    }

    /** The info of the last update dialog shown, null when none was shown. */
    public static ApkUpgradeInfo getShownUpdateInfo() {
        return shownUpdateInfo;
    }

    /** Whether the last update dialog shown was compulsory. */
    public static boolean isShownCompulsory() {
        return shownCompulsory;
    }

    public static void reset() {
        initFailureCode = 0;
        lastAppParams = null;
        updateStatus = STATUS_NO_UPDATE;
        updateInfo = null;
        shownUpdateInfo = null;
        shownCompulsory = false;
    }
}
