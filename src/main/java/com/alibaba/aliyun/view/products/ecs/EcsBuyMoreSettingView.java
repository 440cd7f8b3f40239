/*
 * Contract a more-settings screen fulfils: it exposes its Context and Activity, toggles loading,
 * navigates back or to order confirmation, and clears or adds data disks. Interface fields are
 * implicitly static and final.
 */
package com.alibaba.aliyun.view.products.ecs;

import android.app.Activity;
import android.content.Context;

import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DataDiskEntity;

public interface EcsBuyMoreSettingView {
    public final int REQUEST_SELECT_SECURITY_GROUPS = 1;
    public final int REQUEST_SELECT_DURATION = 2;
    public final int REQUEST_CONFIRM_ORDER = 3;

    Context getContext();
    Activity getActivity();
    void startLoading();
    void finishLoading();
    void onBack();
    void gotoConfirmOrder();
    void removeAllDataDisk();
    void doAddDataDisk(DataDiskEntity dataDiskEntity,int type);
}
