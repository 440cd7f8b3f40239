/*
 * String keys for RDS screens, including the bus event name that makes the renewal order
 * re-verify.
 */
package com.alibaba.aliyun.biz.products.rds;

public class RdsConsts {
    /**
     * 上次选择的region
     */
    public static final String RDS_REGION_SELECTED_LAST_TIME = "rds_region_selected_last_time";
    public static final String DEL_UNPAY_RDS = "del_unpay_rds";
}
