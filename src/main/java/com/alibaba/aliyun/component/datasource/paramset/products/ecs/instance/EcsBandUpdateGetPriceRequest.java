/*
 * Describes a bandwidth price query built from an EcsOrderParam. Its id is the user id, the API
 * name and a suffix made from the param's two entry lists, flattened in the same order as the
 * order-creation request uses.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsOrderParam;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsBandUpdateGetPriceRequest extends MtopParamSet {

    public EcsOrderParam param;

    public EcsBandUpdateGetPriceRequest(EcsOrderParam param) {
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.price.get";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() +getString();
    }

    /**
     * Returns "" for a null param. For each instance entry it appends the instance id if present,
     * then bandwidth, start and end with no separators. For example, "i-1" with 5, 10 and 20
     * becomes "i-151020".
     */
    public String getString() {
        String result = "";
        if (param != null) {
            if (param.tempBwUp4InstList != null && param.tempBwUp4InstList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (EcsOrderParam.TempBwUp4Inst bw : param.tempBwUp4InstList) {
                    if (bw.instanceId != null) {
                        builder.append(bw.instanceId);
                    }
                    builder.append(bw.inetMaxBwOut);
                    builder.append(bw.startTime);
                    builder.append(bw.endTime);
                }
                result += builder.toString();
            }

            // For each EIP entry it appends the address and the region when they are not null,
            // then the bandwidth. Instance entries always come before EIP entries in the result.
            if (param.bwUp4EipList != null && param.bwUp4EipList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (EcsOrderParam.BwUp4Eip ip : param.bwUp4EipList) {
                    if (ip.eipAddress != null) {
                        builder.append(ip.eipAddress);
                    }
                    if (ip.regionId != null) {
                        builder.append(ip.regionId);
                    }
                    builder.append(ip.inetMaxBwOut);
                }
                result += builder.toString();
            }
        }
        return result;
    }
}
