/*
 * Holds one page of VSwitch results: paging counts plus a VSwitches wrapper around the list. Each
 * VSwitch compares equal to another by id and name, and prints as its name or, failing that, its
 * id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vpc.response;

import android.text.TextUtils;

import java.util.List;

public class DescribeVSwitchesResult {
    // 表示请求提交后返回的ID
    public String requestId;

    // 分页查询的起始页码
    public int pageNumber;

    // 分页查询的分页大小
    public int pageSize;

    // 总条数
    public int totalCount;

    // SwitchSet 列表
    public VSwitches vSwitches;

    public static class VSwitches {
        public List<VSwitch> vSwitch;
    }

    public static class VSwitch {

        // 创建时间
        public String creationTime;
        // 可用IP地址数
        public int availableIpAddressCount;
        // 可用区ID
        public String zoneId;
        // 所属VPC实例的ID
        public String vpcId;
        // 描述信息
        public String description;
        // 交换机状态
        public String status;
        // 交换机ID
        public String vSwitchId;
        //  CIDR地址块
        public String cidrBlock;
        //交换机名称
        public String vSwitchName;
        // 是否默认交换机 可选值 true false
        public boolean isDefault;

        @Override
        public boolean equals(Object obj) {
            // Null and non-VSwitch arguments are unequal. Two VSwitch objects match when both
            // vSwitchId and vSwitchName match, with TextUtils.equals treating two nulls as equal.
            // Other fields, such as status, are ignored.
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof VSwitch)) {
                return false;
            }

            VSwitch other = (VSwitch)obj;

            return TextUtils.equals(this.vSwitchId, other.vSwitchId) && TextUtils.equals(this.vSwitchName, other.vSwitchName);
        }

        @Override
        public String toString() {
            // A null or empty name falls back to the id; for example, name "" and id "vsw-a" give
            // "vsw-a".
            return TextUtils.isEmpty(vSwitchName) ? vSwitchId : vSwitchName;
        }
    }
}
