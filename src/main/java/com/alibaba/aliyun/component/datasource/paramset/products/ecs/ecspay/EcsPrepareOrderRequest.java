/*
 * Wraps an order parameter object for the order prepare api and returns true from needEcode. Its
 * id is user id, api name and the string from getString, built from the instance and EIP bandwidth
 * upgrade entries, so orders with different entries get different ids.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsOrderParam;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsPrepareOrderRequest extends MtopParamSet {
    public EcsOrderParam param;

    public EcsPrepareOrderRequest(EcsOrderParam param) {
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.order.prepare";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + getString();
    }

    // Concatenates the bandwidth upgrade entries so the request id differs per order content
    public String getString() {
        // A null param, or lists that are both null or empty, leave the result "", and the id is
        // then just user id and api name.
        String str = "";
        if (param != null) {
            if (param.tempBwUp4InstList != null && param.tempBwUp4InstList.size() > 0) {
                StringBuilder build = new StringBuilder();
                for (EcsOrderParam.TempBwUp4Inst temp : param.tempBwUp4InstList) {
                    // A null instance id is skipped, but bandwidth and times are appended as they
                    // are; instance "i-1", bandwidth 5, start "a", end "b" give "i-15ab".
                    if (temp.instanceId != null) {
                        build.append(temp.instanceId);
                    }
                    build.append(temp.inetMaxBwOut);
                    build.append(temp.startTime);
                    build.append(temp.endTime);
                }
                str += build.toString();
            }
            // EIP entries follow the instance entries; a null address or region is skipped before
            // the bandwidth is appended.
            if (param.bwUp4EipList != null && param.bwUp4EipList.size() > 0) {
                StringBuilder build1 = new StringBuilder();
                for (EcsOrderParam.BwUp4Eip temp : param.bwUp4EipList) {
                    if (temp.eipAddress != null) {
                        build1.append(temp.eipAddress);
                    }
                    if (temp.regionId != null) {
                        build1.append(temp.regionId);
                    }
                    build1.append(temp.inetMaxBwOut);
                }
                str += build1.toString();
            }
        }
        return str;
    }
}
