/*
 * Holds one page of VPC results: paging counts and a Vpcs wrapper holding the list of Vpc entries.
 * Each Vpc carries its ids, CIDR blocks and status, with nested wrappers for user CIDRs, route
 * table ids and VSwitch ids. VpcStatus maps its constants to the two status strings "Pending" and
 * "Available".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vpc.response;

import android.text.TextUtils;

import java.util.List;

public class DescribeVpcsResult {
    // 表示请求提交后返回的ID
    public String requestId;

    // 分页查询的起始页码
    public int pageNumber;

    // 分页查询的分页大小
    public int pageSize;

    // 总条数
    public int totalCount;

    // VpcSet 列表
    public Vpcs vpcs;

    public static class Vpcs {
        public List<Vpc> vpc;
    }

    public enum VpcStatus {
        /**
         * getStatus returns the string passed here, so STATUS_PENDING gives "Pending" and
         * STATUS_AVAILABLE gives "Available".
         */
        STATUS_PENDING("Pending"),
        STATUS_AVAILABLE("Available");

        private String status;

        VpcStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return this.status;
        }
    }

    public static class Vpc {
        // 创建时间
        public String creationTime;
        // 可选值：Available- 可用Pending- 创建或修改中
        public String status;
        // cidr 地址块
        public String cidrBlock;
        // 是否是默认vpc
        public boolean isDefault;
        // vRouter的ID
        public String vRouterId;
        // VPC 实例的ID
        public String vpcId;
        // VPC 实例的名称
        public String vpcName;
        // VPC 实例的描述信息
        public String description;

        public UserCidrs userCidrs;
        // 路由器列表， routerTableId的集合
        public RouterTableIds routerTableIds;
        public String regionId;
        // 交换机ID列表
        public VSwitchIds vSwitchIds;
        public String resourceGroupId;
        public String ipv6CidrBlock;

        @Override
        public String toString() {
            // Uses the name when it is non-empty and the id otherwise, so a VPC without a name
            // still shows something readable.
            return !TextUtils.isEmpty(vpcName) ? vpcName : vpcId;
        }
    }

    /**
     * Each of these wrapper classes only holds a list of strings.
     */
    public static class UserCidrs {
        public List<String> userCidr;
    }

    public static class VSwitchIds {
        public List<String> vswitchId;
    }

    public static class RouterTableIds {
        public List<String> routerTableIds;
    }

    public static class NatGatewayIds {
        public List<String> natGatewayIds;
    }
}
