/*
 * Carries the attributes of one database instance and makes them Parcelable. writeToParcel writes
 * all 46 instance fields in declaration order. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order. These two sequences are the only link between writer and
 * reader, so they must stay in lockstep. The static STATUS_ strings are not parcelled.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds;

import android.os.Parcel;
import android.os.Parcelable;

public class DBInstanceAttribute implements Parcelable {

    /**
     * String.equals matches these only in their exact case. "TRANSING" and "INS_CLONING" are upper
     * case, while the others are camel case.
     */
    public static final String STATUS_CREATING = "Creating"; //实例创建中
    public static final String STATUS_RUNNING = "Running"; //实例运行中
    public static final String STATUS_DELETING = "Deleting"; ///实例删除中
    public static final String STATUS_REBOOTING = "Rebooting"; ///实例重启中
    public static final String STATUS_TRANSING = "TRANSING"; ///实例正在恢复数据
    public static final String STATUS_DBINSTANCECLASSCHANGING = "DBInstanceClassChanging"; ///实例规格正在变更
    public static final String STATUS_DBINSTANCENETTYPECHANGING = "DBInstanceNetTypeChanging"; ///网络类型正在变更中
    public static final String STATUS_IMPORTING = "Importing"; ///正在导入数据
    public static final String STATUS_IMPORTINGFROMOTHERS = "ImportingFromOthers"; ///转入中
    public static final String STATUS_TRANSINGTOOTHERS = "TransingToOthers"; ///正在转出
    public static final String STATUS_GUARDDBINSTANCECREATING = "GuardDBInstanceCreating"; ///灾备实例创建中
    public static final String STATUS_GUARDSWITCHING = "GuardSwitching"; ///灾备实例切换中
    public static final String STATUS_INS_CLONING = "INS_CLONING"; ///克隆中
    public static final String STATUS_RESTORING = "Restoring"; ///实例恢复备份
    public static final String STATUS_ENGINEVERSIONUPGRADING = "EngineVersionUpgrading"; ///引擎小版本升级


    public String regionId;  //实例所在区域

    /**
     * Every String field here may be null, and writeString and readString carry null through
     * unchanged.
     */
    public String zoneId;

    public String dbInstanceId;

    public String payType;  //付费类型

    public String dbInstanceType; //实例类型

    public String category;  //类型细分定义

    public String instanceNetworkType;  //实例的网络类型,VPC or classic

    public String connectionString;  //实例的内网地址用于内网连接

    /**
     * Held as a String, so it is parcelled with writeString like its neighbours, not as an int.
     */
    public String port;

    public String engine;

    public String engineVersion;

    public String dbInstanceClassType; //实例规格所属的类型

    public String dbInstanceClass;      //实例规格

    public String dbInstanceCPU;        //分配给实例的CPU资源

    /**
     * The explicit 0 matches the Java default. As a primitive it cannot be null, and it is
     * parcelled with writeLong.
     */
    public long dbInstanceMemory = 0L;  //分配给实例的内存资源

    public int dbInstanceStorage = 0;   //分配给实例的存储空间

    public String dbInstanceNetType;    //指定实例是外网地址还是内网地址

    public String dbInstanceStatus;     //实例当前状态

    public String dbInstanceDescription;    //实例的自定义描述

    public String lockMode;

    public String lockReason;

    /**
     * Primitive int, so after parcelling 0 cannot be told apart from an absent value.
     */
    public int dbMaxQuantity;   //实例最大可以创建的数据库数量

    public int accountMaxQuantity;  //该实例最大可创建的账号数

    public String creationTime; //实例的创建时间

    public String expireTime;   //有效期

    public String maintainTime; //可维护时间

    public String availabilityValue;    //实例的可用性

    public int maxIOPS;                  //IOPS最大值

    public int maxConnections;  //该实例最大的连接数

    public String masterInstanceId;

    public String incrementSourceDBInstanceId;  //实例I by Job的源实例

    public String guardDBInstanceId;

    public String tempDBInstanceId; //内部时态实例

    public String autoUpgradeMinorVersion;

    public String collation;

    public String connectionMode;     //连接模式.Standard|Safe

    public String consoleVersion;

    public String currentKernelVersion; //内核模式

    public String dbInstanceStorageType;

    public String masterZone;       //首要区域ID

    /**
     * Unlike most of its neighbours this is an int, so the reader must call readInt at the same
     * position.
     */
    public int proxyType;

    public String resourceGroupId;  //资源组ID

    public String securityIPMode;   //安全设置方式.iptype/migration

    public String vSwitchId;    //交换机ID。仅当InstanceNetworkType取值为VPC时，该参数有意义

    public String vpcCloudInstanceId;   //专有网络类型实例ID

    public String vpcId;    //专有网络ID

    /**
     * Lets instances be built empty and filled field by field, apart from the Parcel constructor.
     */
    public DBInstanceAttribute() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.regionId);
        dest.writeString(this.zoneId);
        dest.writeString(this.dbInstanceId);
        dest.writeString(this.payType);
        dest.writeString(this.dbInstanceType);
        dest.writeString(this.category);
        dest.writeString(this.instanceNetworkType);
        dest.writeString(this.connectionString);
        dest.writeString(this.port);
        dest.writeString(this.engine);
        dest.writeString(this.engineVersion);
        dest.writeString(this.dbInstanceClassType);
        dest.writeString(this.dbInstanceClass);
        dest.writeString(this.dbInstanceCPU);
        // The only long. Writing it with a different width would misalign every read after it.
        dest.writeLong(this.dbInstanceMemory);
        dest.writeInt(this.dbInstanceStorage);
        dest.writeString(this.dbInstanceNetType);
        dest.writeString(this.dbInstanceStatus);
        dest.writeString(this.dbInstanceDescription);
        dest.writeString(this.lockMode);
        dest.writeString(this.lockReason);
        dest.writeInt(this.dbMaxQuantity);
        dest.writeInt(this.accountMaxQuantity);
        dest.writeString(this.creationTime);
        dest.writeString(this.expireTime);
        dest.writeString(this.maintainTime);
        dest.writeString(this.availabilityValue);
        dest.writeInt(this.maxIOPS);
        dest.writeInt(this.maxConnections);
        dest.writeString(this.masterInstanceId);
        dest.writeString(this.incrementSourceDBInstanceId);
        dest.writeString(this.guardDBInstanceId);
        dest.writeString(this.tempDBInstanceId);
        dest.writeString(this.autoUpgradeMinorVersion);
        dest.writeString(this.collation);
        dest.writeString(this.connectionMode);
        dest.writeString(this.consoleVersion);
        dest.writeString(this.currentKernelVersion);
        dest.writeString(this.dbInstanceStorageType);
        dest.writeString(this.masterZone);
        // proxyType sits between masterZone and resourceGroupId in both methods. Moving it in only
        // one method corrupts every field read after it.
        dest.writeInt(this.proxyType);
        dest.writeString(this.resourceGroupId);
        dest.writeString(this.securityIPMode);
        dest.writeString(this.vSwitchId);
        dest.writeString(this.vpcCloudInstanceId);
        // A new field should be appended here and read at the end of the Parcel constructor, so
        // both sequences stay identical.
        dest.writeString(this.vpcId);
    }

    /**
     * Rebuilds an instance by reading the fields in exactly the order writeToParcel wrote them. A
     * mismatch leaves later fields holding the wrong data.
     */
    public DBInstanceAttribute(Parcel in) {
        this.regionId = in.readString();
        this.zoneId = in.readString();
        this.dbInstanceId = in.readString();
        this.payType = in.readString();
        this.dbInstanceType = in.readString();
        this.category = in.readString();
        this.instanceNetworkType = in.readString();
        this.connectionString = in.readString();
        this.port = in.readString();
        this.engine = in.readString();
        this.engineVersion = in.readString();
        this.dbInstanceClassType = in.readString();
        this.dbInstanceClass = in.readString();
        this.dbInstanceCPU = in.readString();
        // Read as a long and then an int, to match the writeLong and writeInt that come at the
        // same position when writing.
        this.dbInstanceMemory = in.readLong();
        this.dbInstanceStorage = in.readInt();
        this.dbInstanceNetType = in.readString();
        this.dbInstanceStatus = in.readString();
        this.dbInstanceDescription = in.readString();
        this.lockMode = in.readString();
        this.lockReason = in.readString();
        this.dbMaxQuantity = in.readInt();
        this.accountMaxQuantity = in.readInt();
        this.creationTime = in.readString();
        this.expireTime = in.readString();
        this.maintainTime = in.readString();
        this.availabilityValue = in.readString();
        this.maxIOPS = in.readInt();
        this.maxConnections = in.readInt();
        this.masterInstanceId = in.readString();
        this.incrementSourceDBInstanceId = in.readString();
        this.guardDBInstanceId = in.readString();
        this.tempDBInstanceId = in.readString();
        this.autoUpgradeMinorVersion = in.readString();
        this.collation = in.readString();
        this.connectionMode = in.readString();
        this.consoleVersion = in.readString();
        this.currentKernelVersion = in.readString();
        this.dbInstanceStorageType = in.readString();
        this.masterZone = in.readString();
        // Pairs with writeInt(proxyType) at the same position in writeToParcel.
        this.proxyType = in.readInt();
        this.resourceGroupId = in.readString();
        this.securityIPMode = in.readString();
        this.vSwitchId = in.readString();
        this.vpcCloudInstanceId = in.readString();
        // vpcId is last on both sides, so none of this object's data in the Parcel is left unread.
        this.vpcId = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances, for example when one
     * is read from a Bundle or Intent extra.
     */
    public static final Parcelable.Creator<DBInstanceAttribute> CREATOR = new Parcelable.Creator<DBInstanceAttribute>() {
        @Override
        public DBInstanceAttribute createFromParcel(Parcel source) {
            // Delegates all field reading to the Parcel constructor.
            return new DBInstanceAttribute(source);
        }

        @Override
        public DBInstanceAttribute[] newArray(int size) {
            // Returns an array of nulls of the requested size, as used when arrays of this type
            // are parcelled.
            return new DBInstanceAttribute[size];
        }
    };
}
