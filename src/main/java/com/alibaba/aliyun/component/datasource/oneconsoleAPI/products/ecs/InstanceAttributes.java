/*
 * Holds one ECS instance's attributes and sends them across Android components as a Parcelable.
 * writeToParcel writes every instance field in one fixed sequence, and the Parcel constructor
 * reads the same sequence back, so the two must change together. Nested Parcelable parts, such as
 * IP sets, the EIP and the network interface list, are written through writeParcelable and rebuilt
 * with their own class loaders. A static helper turns an internet charge type string into a
 * display label taken from app resources.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;

import java.util.List;

public class InstanceAttributes implements Parcelable {

    /**
     * Android finds this CREATOR by name when unparcelling; it hands the Parcel to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<InstanceAttributes> CREATOR = new Parcelable.Creator<InstanceAttributes>() {
        @Override
        public InstanceAttributes createFromParcel(Parcel source) {
            return new InstanceAttributes(source);
        }

        @Override
        public InstanceAttributes[] newArray(int size) {
            return new InstanceAttributes[size];
        }
    };

    public String             instanceId;
    public String             instanceName;
    public String             description;
    public String             imageId;
    public String             regionId;
    public String             zoneId;
    public String             instanceType;
    public String             instanceTypeFamily;
    public String             spotStrategy;
    public String             hostName;
    public String             serialNumber;
    public String             status;
    public int                internetMaxBandwidthIn;
    /**
     * Explicitly 0, which matches the int default; localStorageAmount below does the same.
     */
    public int                internetMaxBandwidthOut = 0;
    public String             internetChargeType;
    public int                cpu;
    public int                memory;
    public String             creationTime;
    public SecurityGroupIdSet securityGroupIds;
    public IpAddressSet       publicIpAddress;
    public String             instanceNetworkType;
    public VpcAttributes      vpcAttributes;
    public EipAddressAssociate   eipAddress;
    public IpAddressSet innerIpAddress;
    public OperationLocks operationLocks;
    public String             instanceChargeType;
    public boolean            deviceAvailable;
    public String             deploymentSetId;
    public EcsNetworkInterfaceTypeList networkInterfaces;
    public boolean            ioOptimized;
    public String             expiredTime;
    public String             keyPairName;
    public String             autoReleaseTime;
    public String             osType;
    public String             osName;
    public int                localStorageAmount = 0;
    public String             stoppedMode;
    /**
     * Spot strategy values that spotStrategy may be compared against; like all strings, they need
     * equals, not ==.
     */
    public static final String SPOTSTRATEGY_SPOTWITHPRICELIMIT = "SpotWithPriceLimit";
    public static final String SPOTSTRATEGY_NOSPOT = "NoSpot";
    public static final String
            SPOTSTRATEGY_SPOTASPRICEGO = "SpotAsPriceGo";

    /**
     * Matches type against the two InternetChargeType wire values while ignoring case. For
     * example, paybytraffic gives the by-traffic label and PayByBandwidth gives the
     * fixed-bandwidth label. A null or unknown type falls through to an empty string, because
     * equalsIgnoreCase(null) returns false. The labels come from the app's string resources
     * through AppContext.
     */
    public static String getInternetchargetypeName(String type) {
        if (EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYTRAFFIC.getType().equalsIgnoreCase(type)) {
            return AppContext.getInstance().getString(R.string.ecs_according_to_used_flow);
        } else if (EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH.getType().equalsIgnoreCase(type)) {
            return AppContext.getInstance().getString(
                    R.string.ecs_according_fixed_bandwidth
            );
        } else {
            return "";
        }
    }

    /**
     * Wraps the network interface list so it can be written as a single Parcelable inside
     * InstanceAttributes.
     */
    public static class EcsNetworkInterfaceTypeList implements Parcelable {

        public List<NetworkInterface> networkInterface;

        public static final Creator<EcsNetworkInterfaceTypeList> CREATOR = new Creator<EcsNetworkInterfaceTypeList>() {
            @Override
            public EcsNetworkInterfaceTypeList createFromParcel(Parcel in) {
                return new EcsNetworkInterfaceTypeList(in);
            }

            @Override
            public EcsNetworkInterfaceTypeList[] newArray(int size) {
                return new EcsNetworkInterfaceTypeList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes each NetworkInterface through its own writeToParcel, without
            // class names, so the read side must name NetworkInterface.CREATOR.
            dest.writeTypedList(this.networkInterface);
        }

        public EcsNetworkInterfaceTypeList() {
        }

        public EcsNetworkInterfaceTypeList(Parcel in) {
            // Rebuilds the list with NetworkInterface.CREATOR. A null list written on the other
            // side comes back as null.
            this.networkInterface = in.createTypedArrayList(NetworkInterface.CREATOR);
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence differs from the order the fields are declared in. For example, cpu and memory
     * go right after zoneId, so the constructor must follow this list and not the field list.
     * Booleans are written as a single byte, 1 or 0.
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
        // writeParcelable writes the class name before the contents and allows null, which
        // readParcelable returns as null.
        dest.writeParcelable(this.securityGroupIds, flags);
        dest.writeParcelable(this.publicIpAddress, flags);
        dest.writeInt(this.internetMaxBandwidthIn);
        dest.writeInt(this.internetMaxBandwidthOut);
        dest.writeString(this.internetChargeType);
        dest.writeString(this.creationTime);
        dest.writeParcelable(this.vpcAttributes, flags);
        dest.writeParcelable(this.eipAddress, flags);
        dest.writeParcelable(this.innerIpAddress, flags);
        dest.writeString(this.instanceNetworkType);
        dest.writeParcelable(this.operationLocks, flags);
        dest.writeString(this.instanceChargeType);
        dest.writeString(this.spotStrategy);
        dest.writeByte(this.deviceAvailable ? (byte) 1 : (byte) 0);
        dest.writeString(this.deploymentSetId);
        dest.writeParcelable(this.networkInterfaces, flags);
        dest.writeByte(this.ioOptimized ? (byte) 1 : (byte) 0);
        dest.writeString(this.expiredTime);
        dest.writeString(this.keyPairName);
        dest.writeString(this.autoReleaseTime);
        dest.writeString(this.osType);
        dest.writeString(this.osName);
        dest.writeInt(this.localStorageAmount);
        dest.writeString(this.stoppedMode);
    }

    public InstanceAttributes() {
    }

    /**
     * Each read mirrors one write in writeToParcel, position by position. A new field must be
     * added at the same position in both places, or every later field is read wrongly.
     */
    public InstanceAttributes(Parcel in) {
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
        // Each nested object is read with its own class's loader so readParcelable can find that
        // class's CREATOR.
        this.securityGroupIds = in.readParcelable(SecurityGroupIdSet.class
                .getClassLoader());
        this.publicIpAddress = in.readParcelable(IpAddressSet.class.getClassLoader());
        this.internetMaxBandwidthIn = in.readInt();
        this.internetMaxBandwidthOut = in.readInt();
        this.internetChargeType = in.readString();
        this.creationTime = in.readString();
        this.vpcAttributes = in.readParcelable(VpcAttributes.class.getClassLoader());
        this.eipAddress = in.readParcelable(EipAddressAssociate.class.getClassLoader());
        this.innerIpAddress = in.readParcelable(IpAddressSet.class.getClassLoader());
        this.instanceNetworkType = in.readString();
        this.operationLocks = in.readParcelable(OperationLocks.class.getClassLoader());
        this.instanceChargeType = in.readString();
        this.spotStrategy = in.readString();
        // Turns the byte written as 1 or 0 back into a boolean; any nonzero value counts as true.
        this.deviceAvailable = in.readByte() != 0;
        this.deploymentSetId = in.readString();
        this.networkInterfaces = in.readParcelable(EcsNetworkInterfaceTypeList.class.getClassLoader());
        this.ioOptimized = in.readByte() != 0;
        this.expiredTime = in.readString();
        this.keyPairName = in.readString();
        this.autoReleaseTime = in.readString();
        this.osType = in.readString();
        this.osName = in.readString();
        this.localStorageAmount = in.readInt();
        this.stoppedMode = in.readString();
    }

}
