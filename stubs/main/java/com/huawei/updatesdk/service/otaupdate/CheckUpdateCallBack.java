/*
 * Stand-in for the AppGallery update SDK's check callback (com.huawei.updatesdk.service.otaupdate).
 */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    /** The check's answer: int extra "status", Serializable extra "updatesdk_update_info". */
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
