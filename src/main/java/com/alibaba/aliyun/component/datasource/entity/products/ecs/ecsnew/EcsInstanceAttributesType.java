/*
 * Describes one instance's attributes as 32 public fields. Several of them are nested Parcelable
 * holders for IP address lists, security group ids, VPC attributes, an EIP address, operation
 * locks and network interfaces. writeToParcel and the Parcel constructor pass every field in the
 * same fixed sequence: nested objects go through writeParcelable and readParcelable, and booleans
 * go as single bytes. EcsDescribeInstancesResult collects these objects in its instance list.
 * getInternetchargetypeName turns an internet charge type into a display label.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs.ecsnew;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EcsInstanceAttributesType implements Parcelable {
    public int cpu;
    public String createTime;
    public String description;
    public String deploymentSetId;
    /**
     * Sent through the Parcel as a byte, 1 for true and 0 for false. The same applies to
     * ioOptimized.
     */
    public boolean deviceAvailable;
    public EcsEipAddressAssociateType eipAddress;
    public String expiredTime;
    public String hostName;
    public String imageId;
    public EcsIpAddressSetType innerIpAddress;
    public int internetMaxBandwidthIn;
    public int internetMaxBandwidthOut;
    public boolean ioOptimized;
    public String keyPairName;
    public int memory;
    public EcsNetworkInterfaceTypeList networkInterfaces;
    public EcsOperationLocksType operationLocks;
    public EcsIpAddressSetType publicIpAddress;
    public String regionId;
    public EcsSecurityGroupIdSetType securityGroupIds;
    public String serialNumber;
    public String spotStrategy;
    public String status;
    public EcsVpcAttributesType vpcAttributes;
    public String zoneId;
    public String instanceId;
    public String instanceName;
    public String instanceTypeFamily;
    public String instanceType;
    public String instanceNetworkType;
    public String instanceChargeType;
    public String internetChargeType;
    /**
     * Exact strings for the charge, network and spot fields. getInternetchargetypeName compares
     * only the two internet charge values, and it ignores case.
     */
    public static final String INSTANCECHARGETYPE_PREPAID = "PrePaid";
    public static final String INSTANCECHARGETYPE_POSTPAID = "PostPaid";
    public static final String INSTANCENETWORKTYPE_VPC = "Vpc";
    public static final String INSTANCENETWORKTYPE_CLASSIC = "Classic";
    public static final String INTERNETCHARGETYPE_BANDWIDTH = "PayByBandwidth";
    public static final String INTERNETCHARGETYPE_TRAFFIC = "PayByTraffic";
    public static final String SPOTSTRATEGY_NOSPOT = "NoSpot";
    public static final String SPOTSTRATEGY_SPOTASPRICEGO = "SpotAsPriceGo";
    public static final String SPOTSTRATEGY_SPOTWITHPRICELIMIT = "SpotWithPriceLimit";
    /**
     * Rebuilds an instance through the protected Parcel constructor, which also rebuilds every
     * nested object.
     */
    public static final Parcelable.Creator<EcsInstanceAttributesType> CREATOR = new Parcelable.Creator<EcsInstanceAttributesType>() {
        @Override
        public EcsInstanceAttributesType createFromParcel(Parcel in) {
            return new EcsInstanceAttributesType(in);
        }

        @Override
        public EcsInstanceAttributesType[] newArray(int size) {
            return new EcsInstanceAttributesType[size];
        }
    };

    /**
     * Wraps the list of network interfaces so it can be nested with writeParcelable. The list
     * itself goes through writeTypedList, which stores each element without its class name and
     * relies on EcsNetworkInterfaceType.CREATOR to read it back.
     */
    public static class EcsNetworkInterfaceTypeList implements Parcelable {
        public static final Parcelable.Creator<EcsNetworkInterfaceTypeList> CREATOR = new Parcelable.Creator<EcsNetworkInterfaceTypeList>() {
            @Override
            public EcsNetworkInterfaceTypeList createFromParcel(Parcel in) {
                return new EcsNetworkInterfaceTypeList(in);
            }

            @Override
            public EcsNetworkInterfaceTypeList[] newArray(int size) {
                return new EcsNetworkInterfaceTypeList[size];
            }
        };
        public List<EcsNetworkInterfaceType> networkInterface;

        public EcsNetworkInterfaceTypeList() {
        }

        /**
         * createTypedArrayList returns null when a null list was written. Otherwise it returns a
         * new ArrayList built with EcsNetworkInterfaceType.CREATOR.
         */
        protected EcsNetworkInterfaceTypeList(Parcel in) {
            this.networkInterface = in.createTypedArrayList(EcsNetworkInterfaceType.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.networkInterface);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * All reference fields start null, ints start at 0 and booleans start false.
     */
    public EcsInstanceAttributesType() {
    }

    /**
     * Returns the Chinese label for pay-by-traffic or pay-by-bandwidth and matches without regard
     * to case, so "paybytraffic" gives the traffic label. null or any other value gives an empty
     * string, since equalsIgnoreCase(null) is false.
     */
    public static String getInternetchargetypeName(String chargeType) {
        return INTERNETCHARGETYPE_TRAFFIC.equalsIgnoreCase(chargeType) ? "按使用流量" : INTERNETCHARGETYPE_BANDWIDTH.equalsIgnoreCase(chargeType) ? "按固定带宽" : "";
    }

    /**
     * Reads the 32 values in exactly the order writeToParcel writes them. One step out of order
     * shifts every later read, so strings, ints, bytes and nested objects would be read as the
     * wrong type.
     */
    protected EcsInstanceAttributesType(Parcel in) {
        this.instanceId = in.readString();
        this.instanceName = in.readString();
        this.description = in.readString();
        this.imageId = in.readString();
        this.regionId = in.readString();
        this.zoneId = in.readString();
        this.cpu = in.readInt();
        this.memory = in.readInt();
        this.instanceType = in.readString();
        this.instanceTypeFamily = in.readString();
        this.hostName = in.readString();
        this.serialNumber = in.readString();
        this.status = in.readString();
        // readParcelable reads the class name written by writeParcelable and loads that class with
        // this class loader. A nested object that was null comes back as null.
        this.securityGroupIds = (EcsSecurityGroupIdSetType) in.readParcelable(EcsSecurityGroupIdSetType.class.getClassLoader());
        this.publicIpAddress = (EcsIpAddressSetType) in.readParcelable(EcsIpAddressSetType.class.getClassLoader());
        this.internetMaxBandwidthIn = in.readInt();
        this.internetMaxBandwidthOut = in.readInt();
        this.internetChargeType = in.readString();
        this.createTime = in.readString();
        this.vpcAttributes = (EcsVpcAttributesType) in.readParcelable(EcsVpcAttributesType.class.getClassLoader());
        this.eipAddress = (EcsEipAddressAssociateType) in.readParcelable(EcsEipAddressAssociateType.class.getClassLoader());
        this.innerIpAddress = (EcsIpAddressSetType) in.readParcelable(EcsIpAddressSetType.class.getClassLoader());
        this.instanceNetworkType = in.readString();
        this.operationLocks = (EcsOperationLocksType) in.readParcelable(EcsOperationLocksType.class.getClassLoader());
        this.instanceChargeType = in.readString();
        this.spotStrategy = in.readString();
        // Any nonzero byte is taken as true, the counterpart of the 1 or 0 byte written in
        // writeToParcel.
        this.deviceAvailable = in.readByte() != 0;
        this.deploymentSetId = in.readString();
        this.networkInterfaces = (EcsNetworkInterfaceTypeList) in.readParcelable(EcsNetworkInterfaceTypeList.class.getClassLoader());
        this.ioOptimized = in.readByte() != 0;
        this.expiredTime = in.readString();
        this.keyPairName = in.readString();
    }

    /**
     * Order: ids and location, cpu and memory, type and host details, status, security groups,
     * public IPs, bandwidth limits, charge type, create time, VPC, EIP, inner IPs, network type,
     * locks, charge and spot settings, deviceAvailable, deployment set, network interfaces,
     * ioOptimized, expiry and key pair.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.instanceId);
        dest.writeString(this.instanceName);
        dest.writeString(this.description);
        dest.writeString(this.imageId);
        dest.writeString(this.regionId);
        dest.writeString(this.zoneId);
        dest.writeInt(this.cpu);
        dest.writeInt(this.memory);
        dest.writeString(this.instanceType);
        dest.writeString(this.instanceTypeFamily);
        dest.writeString(this.hostName);
        dest.writeString(this.serialNumber);
        dest.writeString(this.status);
        dest.writeParcelable(this.securityGroupIds, flags);
        dest.writeParcelable(this.publicIpAddress, flags);
        dest.writeInt(this.internetMaxBandwidthIn);
        dest.writeInt(this.internetMaxBandwidthOut);
        dest.writeString(this.internetChargeType);
        dest.writeString(this.createTime);
        dest.writeParcelable(this.vpcAttributes, flags);
        dest.writeParcelable(this.eipAddress, flags);
        dest.writeParcelable(this.innerIpAddress, flags);
        dest.writeString(this.instanceNetworkType);
        dest.writeParcelable(this.operationLocks, flags);
        dest.writeString(this.instanceChargeType);
        dest.writeString(this.spotStrategy);
        // Encoded as one byte so the reader's != 0 test restores the boolean.
        dest.writeByte(this.deviceAvailable ? (byte) 1 : (byte) 0);
        dest.writeString(this.deploymentSetId);
        dest.writeParcelable(this.networkInterfaces, flags);
        dest.writeByte(this.ioOptimized ? (byte) 1 : (byte) 0);
        dest.writeString(this.expiredTime);
        dest.writeString(this.keyPairName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
