/*
 * Models one page of disk data: page counters and a Disks wrapper whose list holds Disk records.
 * Four enums pair each constant with the exact string that the Disk fields status, category, type
 * and diskChargeType may hold. Disk and MountInstance write themselves to an Android Parcel and
 * rebuild from it in matching field order. A Disk's mountInstances wrapper is carried as a nested
 * parcelable, but its list is not kept across that round trip.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * DescribeDisks
 */
public class DescribeDisksResult {
    public String requestId;
    public int pageNumber;
    public int totalCount;
    public int pageSize;
    public Disks disks;

    /**
     * Each constant keeps the raw status text, for example STATUS_INUSE maps to In_use. Compare
     * against getStatus(), since the constant names differ from the text.
     */
    public enum DiskStatus {
        STATUS_INUSE("In_use"),
        STATUS_AVAILABLE("Available"),
        STATUS_ATTACHING("Attaching"),
        STATUS_DETACHING("Detaching"),
        STATUS_CREATING("Creating"),
        STATUS_REINITING("ReIniting");

        private String status;

        DiskStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Pairs each category constant with its raw text, for example CATEGORY_CLOUD_SSD maps to
     * cloud_ssd, for comparison with the plain Disk.category string.
     */
    public enum DiskCategory {
        CATEGORY_CLOUD("cloud"),
        CATEGORY_CLOUD_EFFICIENCY("cloud_efficiency"),
        CATEGORY_CLOUD_SSD("cloud_ssd"),
        CATEGORY_EPHEMERAL_SSD("ephemeral_ssd"),
        CATEGORY_EPHEMERAL("ephemeral"),
        CATEGORY_CLOUD_ESSD("cloud_essd");

        private String category;

        DiskCategory(String category) {
            this.category = category;
        }

        public String getCategory() {
            return category;
        }
    }

    /**
     * Maps the two disk roles to the text system and data.
     */
    public enum DiskType {
        TYPE_SYSTEM("system"),
        TYPE_DATA("data");

        private String type;

        DiskType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Maps the two charge modes to the text PrePaid and PostPaid.
     */
    public enum DiskChargeType {
        CHARGE_TYPE_PREPAID("PrePaid"),
        CHARGE_TYPE_POSTPAID("PostPaid");

        private String chargeType;

        DiskChargeType(String chargeType) {
            this.chargeType = chargeType;
        }

        public String getChargeType() {
            return chargeType;
        }
    }

    public static class Disks {
        public List<Disk> disk;
    }

    /**
     * Its fields are kept as plain strings rather than the enums above, so any value the response
     * carries is kept as is.
     */
    public static class Disk implements Parcelable {
        public String diskId;
        public String diskName;
        public String regionId;
        public String category;
        public String imageId;
        public String description;
        public String device;
        public String status;
        public String type;
        public String zoneId;
        /**
         * The explicit 0 matches the int default, so a size that is never set reads as zero.
         */
        public int size = 0;
        public String diskChargeType;
        public String productCode;
        public boolean portable;
        public String attachedTime;
        public String detachedTime;
        public String creationTime;
        public String sourceSnapshotId;
        public String autoSnapshotPolicyId;
        public boolean enableAutoSnapshot;
        public boolean deleteAutoSnapshot;
        public boolean deleteWithInstance;
        public String instanceId;
        public int mountInstanceNum = 0;
        public MountInstanceList mountInstances;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in a fixed sequence that Disk(Parcel) reads back one for one.
            // Adding, removing or reordering a field here without the same change there shifts
            // every later value.
            dest.writeString(this.diskId);
            dest.writeString(this.diskName);
            dest.writeString(this.regionId);
            dest.writeString(this.category);
            dest.writeString(this.imageId);
            dest.writeString(this.description);
            dest.writeString(this.device);
            dest.writeString(this.status);
            dest.writeString(this.type);
            dest.writeString(this.zoneId);
            dest.writeInt(this.size);
            dest.writeString(this.diskChargeType);
            dest.writeString(this.productCode);
            // Each boolean is stored as one byte, 1 for true and 0 for false, and is read back as
            // true for any non-zero byte.
            dest.writeByte(this.portable ? (byte) 1 : (byte) 0);
            dest.writeString(this.attachedTime);
            dest.writeString(this.detachedTime);
            dest.writeString(this.creationTime);
            dest.writeString(this.sourceSnapshotId);
            dest.writeString(this.autoSnapshotPolicyId);
            dest.writeByte(this.enableAutoSnapshot ? (byte) 1 : (byte) 0);
            dest.writeByte(this.deleteAutoSnapshot ? (byte) 1 : (byte) 0);
            dest.writeByte(this.deleteWithInstance ? (byte) 1 : (byte) 0);
            dest.writeString(this.instanceId);
            dest.writeInt(this.mountInstanceNum);
            // writeParcelable records the object's class name before its data, or a null marker
            // when mountInstances is null, so the reader knows whether to rebuild it.
            dest.writeParcelable(this.mountInstances, flags);
        }

        public Disk() {
        }

        /**
         * Reads values in the same order writeToParcel wrote them, turning each boolean byte back
         * into a flag.
         */
        public Disk(Parcel in) {
            this.diskId = in.readString();
            this.diskName = in.readString();
            this.regionId = in.readString();
            this.category = in.readString();
            this.imageId = in.readString();
            this.description = in.readString();
            this.device = in.readString();
            this.status = in.readString();
            this.type = in.readString();
            this.zoneId = in.readString();
            this.size = in.readInt();
            this.diskChargeType = in.readString();
            this.productCode = in.readString();
            this.portable = in.readByte() != 0;
            this.attachedTime = in.readString();
            this.detachedTime = in.readString();
            this.creationTime = in.readString();
            this.sourceSnapshotId = in.readString();
            this.autoSnapshotPolicyId = in.readString();
            this.enableAutoSnapshot = in.readByte() != 0;
            this.deleteAutoSnapshot = in.readByte() != 0;
            this.deleteWithInstance = in.readByte() != 0;
            this.instanceId = in.readString();
            this.mountInstanceNum = in.readInt();
            // The class loader lets readParcelable load MountInstanceList by its recorded name;
            // after a null marker this yields null.
            this.mountInstances = in.readParcelable(MountInstanceList.class.getClassLoader());
        }

        /**
         * Android looks up this public static field by name to rebuild Disk objects; newArray
         * returns slots filled with null.
         */
        public static final Creator<Disk> CREATOR = new Creator<Disk>() {
            @Override
            public Disk createFromParcel(Parcel source) {
                return new Disk(source);
            }

            @Override
            public Disk[] newArray(int size) {
                return new Disk[size];
            }
        };
    }

    /**
     * Parcelable wrapper around the mount list, so that Disk can write it with writeParcelable.
     */
    public static class MountInstanceList implements Parcelable {
        public List<MountInstance> mountInstance;

        @Override
        public int describeContents() {
            return 0;
        }

        // the mount instance list is not written to the parcel
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public MountInstanceList() {
        }

        /**
         * Reads nothing, matching the empty writeToParcel. A list rebuilt from a parcel therefore
         * has mountInstance null, even if the original held entries.
         */
        public MountInstanceList(Parcel in) {
        }

        public static final Creator<MountInstanceList> CREATOR = new Creator<MountInstanceList>() {
            @Override
            public MountInstanceList createFromParcel(Parcel source) {
                return new MountInstanceList(source);
            }

            @Override
            public MountInstanceList[] newArray(int size) {
                return new MountInstanceList[size];
            }
        };
    }

    /**
     * Writes its three strings in the order ecsInstanceId, device, attachedTime, and its Parcel
     * constructor reads them back in the same order.
     */
    public static class MountInstance implements Parcelable {
        public String ecsInstanceId;
        public String device;
        public String attachedTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ecsInstanceId);
            dest.writeString(this.device);
            dest.writeString(this.attachedTime);
        }

        public MountInstance() {
        }

        public MountInstance(Parcel in) {
            this.ecsInstanceId = in.readString();
            this.device = in.readString();
            this.attachedTime = in.readString();
        }

        public static final Creator<MountInstance> CREATOR = new Creator<MountInstance>() {
            @Override
            public MountInstance createFromParcel(Parcel source) {
                return new MountInstance(source);
            }

            @Override
            public MountInstance[] newArray(int size) {
                return new MountInstance[size];
            }
        };
    }
}
