/*
 * Groups the fixed string codes used in ECS requests and responses, each enum wrapping one wire
 * value behind a getter, plus a few simple data holders for upgrade, downgrade and image-pricing
 * details. The enums hold no logic beyond returning their string. The data holders are plain
 * public-field classes that callers fill in before use.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量类封装
 */
public class EcsCommonConst {
    /**
     * Period unit strings, kept as plain constants and not as an enum.
     */
    public static final String WEEK  = "Weekly";
    public static final String MONTH = "Monthly";
    public static final String YEAR  = "Yearly";

    /**
     * 实例状态集合
     */
    public enum InstanceStatus {
        /**
         * Compare a response's status string with getStatus() and not with name(). name() gives
         * the constant's Java name, such as STATUS_RUNNING, while getStatus() gives the wire
         * value, such as Running.
         */
        STATUS_RUNNING("Running"), STATUS_STARTING("Starting"), STATUS_STOPPING("Stopping"), STATUS_STOPPED("Stopped"),
        STATUS_PENDING("Pending");

        private String status;

        InstanceStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * 实例网络类型
     */
    public enum InstanceNetworkType {
        /**
         * The wire values here are lower-case, so an exact equals only matches lower-case input.
         */
        INSTANCE_NETWORK_TYPE_CLASSIC("classic"), INSTANCE_NETWORK_TYPE_VPC("vpc");
        private String type;

        InstanceNetworkType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 网络计费类型
     */
    public enum InternetChargeType {
        /**
         * InstanceAttributes.getInternetchargetypeName matches these two values case-insensitively
         * to pick a display label.
         */
        INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH("PayByBandwidth"), INTERNET_CHARGE_TYPE_PAY_BYTRAFFIC("PayByTraffic");

        private String type;

        InternetChargeType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 实例计费类型
     */
    public enum InstanceChargeType {
        /**
         * Each constant carries the wire string, fixed at construction.
         */
        INSTANCE_CHARGE_TYPE_PREPAID("PrePaid"), INSTANCE_CHARGE_TYPE_POSTPAID("PostPaid");

        private String type;

        InstanceChargeType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 带宽
     */
    public enum BandwidthOperationType {
        /**
         * The three constants carry the values Upgrade, Downgrade and Create for bandwidth
         * operations.
         */
        BANDWIDTH_OPERATION_TYPE_UPGRADE("Upgrade"), BANDWIDTH_OPERATION_TYPE_DOWNGRADE("Downgrade"), BANDWIDTH_OPERATION_TYPE_CREATE("Create");

        private String type;

        BandwidthOperationType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 自动快照策略
     */
    public enum AutoSnapshotPolicyStatus {
        /**
         * Holds only two states; any other status string from a response has no matching constant.
         */
        STATUS_CREATING("Creating"), STATUS_AVAILABLE("Available");

        private String status;

        AutoSnapshotPolicyStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * 安全组协议
     */
    public enum SecurityGroupIPProtocol {
        /**
         * IP_PROTOCOL_ALL and DIRECTION_ALL share the string all, so the string alone does not
         * tell which enum it came from.
         */
        IP_PROTOCOL_TCP("tcp"), IP_PROTOCOL_UDP("udp"), IP_PROTOCOL_ICMP("icmp"), IP_PROTOCOL_GRE("gre"), IP_PROTOCOL_ALL("all");

        private String protocol;

        SecurityGroupIPProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getProtocol() {
            return protocol;
        }
    }

    /**
     * 安全组方向
     */
    public enum SecurityGroupDirection {
        /**
         * The constructor takes the direction string as d and stores it unchanged.
         */
        DIRECTION_EGRESS("egress"), DIRECTION_INGRESS("ingress"), DIRECTION_ALL("all");
        private String direction;

        SecurityGroupDirection(String d) {
            this.direction = d;
        }

        public String getDirection() {
            return direction;
        }
    }

    /**
     * 安全组网卡类型
     */
    public enum SecurityGroupNicType {
        /**
         * Both nic types are lower-case strings.
         */
        NIC_TYPE_INTERNET("internet"), NIC_TYPE_INTRANET("intranet");
        private String type;

        SecurityGroupNicType(String t) {
            this.type = t;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 安全规则类型
     */
    public enum SecurityGroupPolicyType {
        /**
         * The policy values start with a capital letter, unlike the protocol and direction values.
         */
        POLICY_TYPE_ACCEPT("Accept"), POLICY_TYPE_DROP("Drop");
        private String type;

        SecurityGroupPolicyType(String t) {
            this.type = t;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 安全组类型
     */
    public enum SecurityGroupType {
        /**
         * The two security-group types map to normal and enterprise.
         */
        TYPE_NORMAL("normal"), TYPE_ENTERPRISE("enterprise");
        private String type;

        SecurityGroupType(String t) {
            this.type = t;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 镜像使用类型
     */
    public enum ImageUsageType {
        /**
         * Usage types map to instance and none.
         */
        U_TYPE_INSTANCE("instance"), U_TYPE_NONE("none");
        private String type;

        ImageUsageType(String t) {
            this.type = t;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 镜像状态
     */
    public enum ImageStatus {
        /**
         * UnAvailable keeps its inner capital, so a match that ignores case needs
         * equalsIgnoreCase.
         */
        STATUS_UNAVAILABLE("UnAvailable"), STATUS_AVAILABLE("Available"), STATUS_CREATING("Creating"),
        STATUS_CREATEFAILED("CreateFailed");

        private String status;

        ImageStatus(String t) {
            this.status = t;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * 镜像操作系统类型;
     */
    public enum ImageOsType {
        /**
         * The os type values are lower-case.
         */
        OS_TYPE_WINDOWS("windows"), OS_TYPE_LINUX("linux");

        private String type;

        ImageOsType(String t) {
            this.type = t;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 镜像架构类型;
     */
    public enum ImageArchType {
        /**
         * The arch strings include the underscore in x86_64.
         */
        A_TYPE_I386("i386"), A_TYPE_X86_64("x86_64");
        private String type;

        ImageArchType(String t) {
            this.type = t;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 镜像拥有者类型;
     */
    public enum ImageOwnerType {
        /**
         * The owner types map to system, self, others and marketplace.
         */
        IO_TYPE_SYSTEM("system"), IO_TYPE_SELF("self"), IO_TYPE_OTHERS("others"),
        IO_TYPE_MARKETPLACE("marketplace");

        private String type;

        ImageOwnerType(String t) {
            this.type = t;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 订单类型
     */
    public enum OrderType {
        /**
         * The order type strings do not share one pattern: TYPE_EIP_UPGRADE maps to BUY, while the
         * others use hyphenated words such as instance-renewal.
         */
        TYPE_DOWNGRADE("instance-downgrade"), TYPE_UPGRADE("instance-upgrade"), TYPE_RENEWAL(
                "instance-renewal"), TYPE_EIP_UPGRADE("BUY"), TYPE_BANDWIDTH("bandwidth-upgrade");
        private String type;

        OrderType(String t) {
            this.type = t;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 实例降配信息
     */
    public static class InstanceDowngradeCommodity {
        /**
         * Starts as an empty list, so callers can add ids at once without a null check.
         */
        public List<String> instanceIds          = new ArrayList<String>();
        /**
         * Integer rather than int, so null can stand for a value that was not set.
         */
        public Integer      internetMaxBandwidthOut;
        public Integer      period;
        public String       priceUnit;
        public String       rebootTime;
        public String       instanceType;
        public String       internetChargeType;
        /**
         * The capitalised name is kept as it stands, so any code that reads the field by name must
         * use it as written.
         */
        public boolean      CanMigrateAcrossZone = false;
    }

    /**
     * Holds the inputs for an upgrade. Its three boolean flags all start as false.
     */
    public static class InstanceUpgradeCommodity {
        public String       instanceType;
        public Integer      internetMaxBandwidthOut;
        public String       rebootTime;
        /**
         * Starts as an empty list, like the one in the downgrade holder.
         */
        public List<String> instanceIds          = new ArrayList<String>();
        public boolean      isChangeBandwidthType = false;
        public boolean      CanMigrateAcrossZone = false;
        public boolean      isReboot = false;

    }

    /**
     * 实例对应镜像信息
     */
    public static class EcsInstanceImageVo {
        /**
         * Unlike instanceIds, this list has no initial value and stays null until it is assigned.
         */
        public ArrayList<EcsImageInfoVo> ecsImageInfoVoList;
        public String instanceId;
        public String regionId;
    }

    public static class EcsImageInfoVo {
        public String imageId;
        public String imageName;
        public String imageProductCode;
        /**
         * Amounts are held as double, so adding them can give small rounding errors.
         */
        public double money;
        public double saveMoney;
    }
}
