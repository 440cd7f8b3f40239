/*
 * Holds the parsed reply for one security group: group-level strings, plus a Permissions wrapper
 * whose list carries Permission entries. Permission can pass through an Android Parcel. Its Parcel
 * constructor reads nineteen strings in the same fixed order that writeToParcel writes them. Its
 * equals compares eleven of those fields and ignores the other eight, so two rules that differ
 * only in description, names, owner accounts, source port range or IPv6 CIDRs count as equal. The
 * outer class and Permissions hold data only and have no logic.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class DescribeSecurityGroupAttributeResult {

    /**
     * One rule of the group. Every field is a String, including priority and createTime, so any
     * comparison on them is textual and never numeric.
     */
    public static class Permission implements Parcelable {
        public String sourcePortRange;
        public String destCidrIp;
        public String sourceGroupId;
        public String policy;
        public String destGroupOwnerAccount;
        public String direction;
        public String description;
        public String ipProtocol;
        public String destGroupId;
        public String createTime;
        public String portRange;
        public String nicType;
        public String sourceCidrIp;
        public String ipv6DestCidrIp;
        public String priority;
        public String ipv6SourceCidrIp;
        public String destGroupName;
        /**
         * 安全组互联，源目安全组所属账号
         */
        public String sourceGroupOwnerAccount;
        public String sourceGroupName;

        public Permission() {
        }

        /**
         * Reads in exactly the order writeToParcel writes. A field added to only one of the two
         * methods, or at a different position, shifts every later value into the wrong member.
         */
        public Permission(Parcel in) {
            sourceCidrIp = in.readString();
            ipv6SourceCidrIp = in.readString();
            sourceGroupId = in.readString();
            sourceGroupName = in.readString();
            sourceGroupOwnerAccount = in.readString();
            sourcePortRange = in.readString();
            destCidrIp = in.readString();
            ipv6DestCidrIp = in.readString();
            destGroupId = in.readString();
            destGroupName = in.readString();
            destGroupOwnerAccount = in.readString();
            direction = in.readString();
            ipProtocol = in.readString();
            nicType = in.readString();
            policy = in.readString();
            portRange = in.readString();
            priority = in.readString();
            description = in.readString();
            createTime = in.readString();
        }

        /**
         * Two rules match when ipProtocol, portRange, sourceGroupId, sourceCidrIp, policy,
         * nicType, destGroupId, destCidrIp, priority, direction and createTime all agree by
         * case-sensitive String.equals. Null and "" count as the same value, but an empty value
         * never matches a non-empty one. No hashCode is defined alongside this, so hash-based
         * collections fall back to identity hashing.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Permission)) {
                return false;
            }
            Permission that = (Permission)obj;
            // The first clause fires when that side has a value this side differs from, and the
            // second does the reverse. For example, that="tcp" and this=null makes the first
            // clause true and returns false. With both sides null or "", neither clause fires and
            // the check passes. "TCP" against "tcp" fails.
            if (!TextUtils.isEmpty(that.ipProtocol) && !that.ipProtocol.equals(this.ipProtocol)
                || !TextUtils.isEmpty(this.ipProtocol) && !this.ipProtocol.equals(that.ipProtocol)) {
                return false;
            }
            if (!TextUtils.isEmpty(that.portRange) && !that.portRange.equals(this.portRange)
                || !TextUtils.isEmpty(this.portRange) && !this.portRange.equals(that.portRange)) {
                return false;
            }
            if (!TextUtils.isEmpty(that.sourceGroupId) && !that.sourceGroupId.equals(this.sourceGroupId)
                || !TextUtils.isEmpty(this.sourceGroupId)
                && !this.sourceGroupId.equals(that.sourceGroupId)) {
                return false;
            }
            if (!TextUtils.isEmpty(that.sourceCidrIp) && !that.sourceCidrIp.equals(this.sourceCidrIp)
                || !TextUtils.isEmpty(this.sourceCidrIp)
                && !this.sourceCidrIp.equals(that.sourceCidrIp)) {
                return false;
            }
            if (!TextUtils.isEmpty(that.policy) && !that.policy.equals(this.policy)
                || !TextUtils.isEmpty(this.policy) && !this.policy.equals(that.policy)) {
                return false;
            }
            if (!TextUtils.isEmpty(that.nicType) && !that.nicType.equals(this.nicType)
                || !TextUtils.isEmpty(this.nicType) && !this.nicType.equals(that.nicType)) {
                return false;
            }
            if (!TextUtils.isEmpty(that.destGroupId) && !that.destGroupId.equals(this.destGroupId)
                || !TextUtils.isEmpty(this.destGroupId)
                && !this.destGroupId.equals(that.destGroupId)) {
                return false;
            }
            if (!TextUtils.isEmpty(that.destCidrIp) && !that.destCidrIp.equals(this.destCidrIp)
                || !TextUtils.isEmpty(this.destCidrIp)
                && !this.destCidrIp.equals(that.destCidrIp)) {
                return false;
            }
            if (!TextUtils.isEmpty(that.priority) && !that.priority.equals(this.priority)
                || !TextUtils.isEmpty(this.priority) && !this.priority.equals(that.priority)) {
                return false;
            }
            if (!TextUtils.isEmpty(that.direction) && !that.direction.equals(this.direction)
                || !TextUtils.isEmpty(this.direction)
                && !this.direction.equals(that.direction)) {
                return false;
            }
            // createTime gets the same test written as a positive branch. The result is true only
            // when neither side holds a non-empty value that the other side lacks or differs from.
            if (TextUtils.isEmpty(that.createTime) || that.createTime.equals(this.createTime)) {
                return TextUtils.isEmpty(this.createTime) || this.createTime.equals(that.createTime);

            } else {
                return false;
            }

        }

        /**
         * Android calls this to rebuild rules from a Parcel. createFromParcel delegates to the
         * Parcel constructor, and newArray only allocates an array of nulls.
         */
        public static final Creator<Permission> CREATOR = new Creator<Permission>() {
            @Override
            public Permission createFromParcel(Parcel in) {
                return new Permission(in);
            }

            @Override
            public Permission[] newArray(int size) {
                return new Permission[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because only strings are written and no file descriptors are carried.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The write order must stay identical to the reads in the Parcel constructor. Nullable
            // strings are fine because writeString and readString both carry null.
            parcel.writeString(sourceCidrIp);
            parcel.writeString(ipv6SourceCidrIp);
            parcel.writeString(sourceGroupId);
            parcel.writeString(sourceGroupName);
            parcel.writeString(sourceGroupOwnerAccount);
            parcel.writeString(sourcePortRange);
            parcel.writeString(destCidrIp);
            parcel.writeString(ipv6DestCidrIp);
            parcel.writeString(destGroupId);
            parcel.writeString(destGroupName);
            parcel.writeString(destGroupOwnerAccount);
            parcel.writeString(direction);
            parcel.writeString(ipProtocol);
            parcel.writeString(nicType);
            parcel.writeString(policy);
            parcel.writeString(portRange);
            parcel.writeString(priority);
            parcel.writeString(description);
            parcel.writeString(createTime);
        }
    }

    /**
     * Wraps the rule list one level deep, so it is reached as permissions.permission. Neither
     * level is initialized here, so both start as null.
     */
    public static class Permissions {
        public List<Permission> permission;
    }

    public String requestId;
    public String innerAccessPolicy;
    public String securityGroupId;
    public String description;
    public Permissions permissions;
    public String securityGroupName;
    public String regionId;
    /**
     * VPC标识
     */
    public String vpcId;
}
