/*
 * Stores the fetched VPC list in the owning processor and tells each registered listener the list
 * and the current VPC from getVpc. It then starts the security group fetch. A failed call or
 * handler exception reports a VPC error tag and does not start that fetch.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.VpcEntity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;

import java.util.Iterator;
import java.util.List;

final class EcsBuyVpcListCallback extends GenericsCallback<List<VpcEntity>> {
    final EcsBuyDataProcesser this$0;

    EcsBuyVpcListCallback(EcsBuyDataProcesser ecsBuyDataProcesser) {
        this.this$0 = ecsBuyDataProcesser;
    }

    public final void onSuccess(List<VpcEntity> data) {
        // No null or empty check is made; data goes straight to setVpcList, and listeners see
        // whatever it stored.
        this.this$0.setVpcList(data);
        Iterator it = EcsBuyDataProcesser.mDataListenerList.iterator();
        while (it.hasNext()) {
            ((EcsBuyDataListener) it.next()).vpcInited(this.this$0.mVpcList, this.this$0.getVpc());
        }
        // Security groups are requested only after the VPC list is stored and announced, chaining
        // the network steps in order.
        this.this$0.fetchSecuritygroup(false);
    }

    public final void onFail(Object result) {
        super.onFail(result);
        EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_load_vpcs");
    }

    public final void onException(HandlerException error) {
        super.onException(error);
        EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_load_vpcs");
    }
}
