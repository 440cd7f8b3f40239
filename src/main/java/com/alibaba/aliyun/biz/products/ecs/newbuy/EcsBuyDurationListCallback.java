/*
 * Stores the purchase periods fetched for the ECS purchase flow in the owning processor and
 * preselects the first period. It then runs initDuration and marks the duration step done before
 * calling notifyFinishLoading. A null or empty list is ignored and reports no error. onFail and
 * onException report through notifyErrorLoading.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

final class EcsBuyDurationListCallback extends GenericsCallback<List<BuyPeriodEntity>> {
    final EcsBuyDataProcesser this$0;

    EcsBuyDurationListCallback(EcsBuyDataProcesser ecsBuyDataProcesser) {
        this.this$0 = ecsBuyDataProcesser;
    }

    public final void onSuccess(List<BuyPeriodEntity> data) {
        if (!CollectionUtils.isEmpty(data)) {
            this.this$0.mDurationList = data;
            if (this.this$0.mDurationList != null) {
                // The first returned period becomes the default selection, set before initDuration
                // runs. For example, a list of one month then one year selects one month.
                this.this$0.mSelectedDuration = this.this$0.mDurationList.get(0);
            }
            this.this$0.initDuration();
            this.this$0.isFetchingDurationSuccess = true;
            this.this$0.notifyFinishLoading();
        }
    }

    public final void onFail(Object result) {
        super.onFail(result);
        EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "fetchDurationList error!");
    }

    public final void onException(HandlerException error) {
        super.onException(error);
        // Only the handler message follows ERROR_FETCH here, with no step tag, unlike onFail.
        EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + error.getMessage());
    }
}
