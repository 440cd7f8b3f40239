/*
 * Holds one page of instance results: page number, page size, total count and, one level down, a
 * list of instance entries. Each instance entry and the VPC, IP-list and elastic-address types
 * nested in it implement Parcelable, so an instance can travel through an Android Parcel together
 * with everything it holds. For each such type, writeToParcel and the Parcel constructor must
 * touch the same fields in the same order, because a Parcel is read back by position. The outer
 * result and its list wrapper are plain holders with no Parcel support.
 */
package com.alibaba.aliyun.ssh.org.connectbot.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * describeInstances结果
 */
public class DescribeInstancesResult {

    public int pageNumber;
    public int pageSize;
    public int totalCount;
    public InstanceAttributesList instances;

    /**
     * Wrapper with the list one level down, so callers reach it as instances.instance and must
     * allow either level to be null.
     */
    public static class InstanceAttributesList {
        public List<InstanceSimpleAttributes> instance;
    }

    /**
     * Parcelable snapshot of one instance; nested address and VPC objects are written as
     * Parcelables, so they round-trip with the instance.
     */
    public static class InstanceSimpleAttributes implements Parcelable {
        public String instanceId;
        public String instanceName;
        public String regionId;
        public String description;
        public String imageId;
        public String zoneId;
        public String status;

        public EipAddressAssociate eipAddress;
        public IpAddressSet publicIpAddress;
        public IpAddressSet innerIpAddress;

        public String instanceNetworkType;
        public String instanceChargeType;

        public String creationTime;
        public String expiredTime;
        public String autoReleaseTime;
        public VpcAttributes vpcAttributes;

        /**
         * Not written to the parcel, so a copy rebuilt from a Parcel always starts with false
         * here.
         */
        public boolean isRegionFirst = false; // 现在是否是第一个主机

        public InstanceSimpleAttributes() {
        }

        /**
         * Prints only id, name and region, so the address, status and time fields never appear in
         * logs built from it.
         */
        @Override
        public String toString() {
            return "InstanceSimpleAttributes{" +
                    "instanceId='" + instanceId + '\'' +
                    ", instanceName='" + instanceName + '\'' +
                    ", regionId='" + regionId + '\'' +
                    '}';
        }

        /**
         * Zero means the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is not declaration order: regionId comes after description and imageId.
            // Any field added or moved here must be mirrored at the same position in the Parcel
            // constructor.
            dest.writeString(this.instanceId);
            dest.writeString(this.instanceName);
            dest.writeString(this.description);
            dest.writeString(this.imageId);
            dest.writeString(this.regionId);
            dest.writeString(this.zoneId);
            dest.writeString(this.status);
            // writeParcelable records the class name before the contents and writes a null marker
            // for a null field, so null addresses come back as null.
            dest.writeParcelable(this.eipAddress, flags);
            dest.writeParcelable(this.publicIpAddress, flags);
            dest.writeParcelable(this.innerIpAddress, flags);
            dest.writeString(this.instanceNetworkType);
            dest.writeString(this.instanceChargeType);
            dest.writeString(this.creationTime);
            dest.writeString(this.expiredTime);
            dest.writeString(this.autoReleaseTime);
            dest.writeParcelable(this.vpcAttributes, flags);
        }

        /**
         * Reads in exactly the write order; a mismatch shifts every later field onto the wrong
         * value rather than failing.
         */
        public InstanceSimpleAttributes(Parcel in) {
            this.instanceId = in.readString();
            this.instanceName = in.readString();
            this.description = in.readString();
            this.imageId = in.readString();
            this.regionId = in.readString();
            this.zoneId = in.readString();
            this.status = in.readString();
            // The nested type's class loader lets readParcelable find that type's CREATOR from the
            // class name stored by writeParcelable.
            this.eipAddress = in.readParcelable(EipAddressAssociate.class.getClassLoader());
            this.publicIpAddress = in.readParcelable(IpAddressSet.class.getClassLoader());
            this.innerIpAddress = in.readParcelable(IpAddressSet.class.getClassLoader());
            this.instanceNetworkType = in.readString();
            this.instanceChargeType = in.readString();
            this.creationTime = in.readString();
            this.expiredTime = in.readString();
            this.autoReleaseTime = in.readString();
            this.vpcAttributes = in.readParcelable(VpcAttributes.class.getClassLoader());
        }

        /**
         * Android looks up this public static field by the name CREATOR to rebuild instances and
         * arrays from a Parcel.
         */
        public static final Creator<InstanceSimpleAttributes> CREATOR = new Creator<InstanceSimpleAttributes>() {
            @Override
            public InstanceSimpleAttributes createFromParcel(Parcel source) {
                return new InstanceSimpleAttributes(source);
            }

            @Override
            public InstanceSimpleAttributes[] newArray(int size) {
                return new InstanceSimpleAttributes[size];
            }
        };
    }

    /**
     * VPC details of an instance; its private address list reuses IpAddressSet and is nested in
     * the parcel in the same way.
     */
    public static class VpcAttributes implements Parcelable {
        public String vpcId;
        public String vswitchId;
        public IpAddressSet privateIpAddress;
        public String natIpAddress;

        public VpcAttributes() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.vpcId);
            dest.writeString(this.vswitchId);
            dest.writeParcelable(this.privateIpAddress, flags);
            dest.writeString(this.natIpAddress);
        }

        public VpcAttributes(Parcel in) {
            this.vpcId = in.readString();
            this.vswitchId = in.readString();
            // Mirrors the write order: vpcId, vswitchId, address set, then natIpAddress.
            this.privateIpAddress = in.readParcelable(IpAddressSet.class.getClassLoader());
            this.natIpAddress = in.readString();
        }

        public static final Creator<VpcAttributes> CREATOR = new Creator<VpcAttributes>() {
            @Override
            public VpcAttributes createFromParcel(Parcel source) {
                return new VpcAttributes(source);
            }

            @Override
            public VpcAttributes[] newArray(int size) {
                return new VpcAttributes[size];
            }
        };
    }

    /**
     * List of address strings shared by public, inner and VPC private addresses.
     */
    public static class IpAddressSet implements Parcelable {
        public List<String> ipAddress;

        public IpAddressSet() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeStringList writes a length marker of -1 for a null list, so null survives the
            // round trip.
            dest.writeStringList(this.ipAddress);
        }

        public IpAddressSet(Parcel in) {
            // Gives back a new ArrayList, or null when the -1 marker was written.
            this.ipAddress = in.createStringArrayList();
        }

        public static final Creator<IpAddressSet> CREATOR = new Creator<IpAddressSet>() {
            @Override
            public IpAddressSet createFromParcel(Parcel source) {
                return new IpAddressSet(source);
            }

            @Override
            public IpAddressSet[] newArray(int size) {
                return new IpAddressSet[size];
            }
        };
    }

    /**
     * Elastic address bound to an instance; bandwidth is a primitive, so it reads back as 0 when
     * never set.
     */
    public static class EipAddressAssociate implements Parcelable {
        public String allocationId;
        public String ipAddress;
        public int bandwidth;
        public String internetChargeType;

        public EipAddressAssociate() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.allocationId);
            dest.writeString(this.ipAddress);
            // Written as an int between the two strings, and read back at the same position.
            dest.writeInt(this.bandwidth);
            dest.writeString(this.internetChargeType);
        }

        public EipAddressAssociate(Parcel in) {
            this.allocationId = in.readString();
            this.ipAddress = in.readString();
            this.bandwidth = in.readInt();
            this.internetChargeType = in.readString();
        }

        public static final Creator<EipAddressAssociate> CREATOR = new Creator<EipAddressAssociate>() {
            @Override
            public EipAddressAssociate createFromParcel(Parcel source) {
                return new EipAddressAssociate(source);
            }

            @Override
            public EipAddressAssociate[] newArray(int size) {
                return new EipAddressAssociate[size];
            }
        };
    }
}
