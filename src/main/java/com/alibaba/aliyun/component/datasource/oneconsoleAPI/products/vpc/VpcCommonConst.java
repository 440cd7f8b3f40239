/*
 * Maps each VSwitchStatus constant to the status string it stands for, "Pending" or "Available",
 * which getStatus returns.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vpc;

public class VpcCommonConst {

    public enum VSwitchStatus {
        SWITCH_STATUS_PENDING("Pending"),
        SWITCH_STATUS_AVAILABLE("Available");

        private String status;

        VSwitchStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return this.status;
        }
    }
}
