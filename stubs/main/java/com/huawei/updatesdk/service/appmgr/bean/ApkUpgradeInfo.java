/*
 * Stand-in for the AppGallery update SDK's upgrade info (com.huawei.updatesdk.service.appmgr.bean):
 * what an update check found; 1 in isCompulsoryUpdate_ means the update is compulsory.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int isCompulsoryUpdate_;

    public int getIsCompulsoryUpdate_() {
        return isCompulsoryUpdate_;
    }

    public void setIsCompulsoryUpdate_(int isCompulsoryUpdate) {
        this.isCompulsoryUpdate_ = isCompulsoryUpdate;
    }
}
