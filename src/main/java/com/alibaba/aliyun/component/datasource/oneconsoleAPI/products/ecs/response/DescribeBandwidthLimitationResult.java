/*
 * Holds a request id and a Bandwidths wrapper listing Bandwidth entries, each with a min, max,
 * unit and charge type string. Bandwidth.toString turns the charge type into a localized label
 * loaded from the app's string resources through AppContext.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.launcher.AppContext;

import java.util.List;

public class DescribeBandwidthLimitationResult {
    /*本次请求的唯一标识*/
    public String requestId;

    /*Bandwidth 数据信息*/
    public Bandwidths bandwidths;

    public static class Bandwidths {
        public List<Bandwidth> bandwidth;
    }

    public static class Bandwidth {
        public int min;
        public int max;
        public String unit;
        public String internetChargeType;

        /**
         * Returns an empty string for a null or empty charge type. Otherwise it compares the
         * charge type without regard to case against the pay-by-bandwidth type from
         * EcsCommonConst.
         */
        @Override
        public String toString() {
            if(TextUtils.isEmpty(internetChargeType)) {
                return "";
            }

            if(internetChargeType.equalsIgnoreCase(EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH.getType())) {
                return AppContext.getInstance().getString(R.string.ecs_instance_pay_by_bandwidth);
            } else {
                return AppContext.getInstance().getString(R.string.ecs_instance_pay_by_flow);
            }
        }
    }
}
