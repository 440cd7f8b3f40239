/*
 * Stores the fetched switch list in the owning processor and passes it to each registered
 * listener, together with the current switch and the order-submit check. It then sets the
 * image-step success flag and calls notifyFinishLoading. Failures report ERROR_FETCH plus a switch
 * tag, or a no-network tag when the device is offline.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SwitchEntity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;

import java.util.Iterator;
import java.util.List;

final class EcsBuySwitchListCallback extends GenericsCallback<List<SwitchEntity>> {
    final EcsBuyDataProcesser this$0;

    EcsBuySwitchListCallback(EcsBuyDataProcesser ecsBuyDataProcesser) {
        this.this$0 = ecsBuyDataProcesser;
    }

    public final void onSuccess(List<SwitchEntity> data) {
        // Listeners read mSwitchList and mSwitch right after this, so setSwitchList must run
        // first. The data is passed on without a null or empty check.
        this.this$0.setSwitchList(data);
        Iterator it = EcsBuyDataProcesser.mDataListenerList.iterator();
        while (it.hasNext()) {
            EcsBuyDataListener listener = (EcsBuyDataListener) it.next();
            // isCanSubmitOrder is evaluated once per listener, after the new switch list and
            // selection are stored.
            listener.switchInited(this.this$0.mSwitchList, this.this$0.mSwitch, this.this$0.isCanSubmitOrder());
        }
        // The switch list ends the image chain, so the image step's flag is set (as the inline
        // switch callback does) before notifyFinishLoading.
        this.this$0.isFetchingImageSuccess = true;
        this.this$0.notifyFinishLoading();
    }

    public final void onFail(Object result) {
        super.onFail(result);
        EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_load_switch_list");
    }

    public final void onException(HandlerException error) {
        super.onException(error);
        // A lost connection gets its own no_network tag; otherwise the same tag as onFail is
        // reported.
        if (!EcsUtils.isNetworkConnected()) {
            EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "no_network");
        } else {
            EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_load_switch_list");
        }
    }
}
