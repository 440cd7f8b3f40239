/*
 * Takes the bandwidth option response for the ECS purchase flow and hands it to the owning
 * EcsBuyDataProcesser. That processor stores the list, marks the bandwidth step as fetched and
 * runs its finish check. A null result is ignored and reports nothing. A thrown exception, a
 * failed call and a handler exception each report ERROR_FETCH plus a bandwidth tag through the
 * static notifyErrorLoading.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.BandwidthResult;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

final class EcsBuyBandwidthCallback extends GenericsCallback<BandwidthResult> {
    final EcsBuyDataProcesser this$0;

    EcsBuyBandwidthCallback(EcsBuyDataProcesser ecsBuyDataProcesser) {
        this.this$0 = ecsBuyDataProcesser;
    }

    public final void onSuccess(BandwidthResult data) {
        if (data != null) {
            try {
                this.this$0.setBandwidthTypeList(data);
                // The flag is set before notifyFinishLoading, so this step is already recorded as
                // done when that call runs.
                this.this$0.isFetchingBandwidthSuccess = true;
                this.this$0.notifyFinishLoading();
            } catch (Exception e) {
                // Any exception from setBandwidthTypeList or notifyFinishLoading lands here. If
                // notifyFinishLoading threw, the success flag may already be true.
                ThrowableExtension.printStackTrace(e);
                EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_fetchBandwidth");
            }
        }
    }

    public final void onFail(Object result) {
        super.onFail(result);
        EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_fetchBandwidth");
    }

    public final void onException(HandlerException error) {
        super.onException(error);
        // Unlike onFail, this appends the handler's message after a colon, so the reported text
        // carries the cause.
        EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_fetchBandwidth : " + error.getMessage());
    }
}
