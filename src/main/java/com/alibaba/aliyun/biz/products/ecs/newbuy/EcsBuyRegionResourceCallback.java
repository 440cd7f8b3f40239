/*
 * Passes a fetched resource description to the owning processor's processRegionResult, tagged with
 * the region destination. A null result is ignored. An exception while processing, a failed call
 * and a handler exception each report ERROR_FETCH plus the same region tag through
 * notifyErrorLoading.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsDescribeResourceResult;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

final class EcsBuyRegionResourceCallback extends GenericsCallback<EcsDescribeResourceResult> {
    final EcsBuyDataProcesser this$0;

    EcsBuyRegionResourceCallback(EcsBuyDataProcesser ecsBuyDataProcesser) {
        this.this$0 = ecsBuyDataProcesser;
    }

    public final void onSuccess(EcsDescribeResourceResult data) {
        if (data != null) {
            try {
                // The destination argument tells processRegionResult which level of the purchase
                // form this result belongs to.
                this.this$0.processRegionResult(EcsUtils.DestinationResource.region, data);
            } catch (Exception e) {
                // Any exception thrown inside processRegionResult ends here and is reported with
                // the same tag as a failed call.
                ThrowableExtension.printStackTrace(e);
                EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_load_describe_regions");
            }
        }
    }

    public final void onFail(Object result) {
        super.onFail(result);
        EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_load_describe_regions");
    }

    public final void onException(HandlerException error) {
        super.onException(error);
        // The handler's message is dropped; only the fixed tag is reported.
        EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_load_describe_regions");
    }
}
