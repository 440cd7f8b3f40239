/*
 * Describes one server instance and its agent state, and can pass through an Android Parcel.
 * writeToParcel and the Parcel constructor walk the fields in the same fixed order. That order
 * puts groupId between flag and instanceId rather than where it is declared, so both sides must
 * change together. Boxed fields lose their null on a round trip.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

import android.os.Parcel;
import android.os.Parcelable;

public class YdInstanceVoEntity implements Parcelable {
    public Boolean aegisOnline; // 安骑士代理是否在线
    public String aegisVersion; // 安骑士版本，此版本与购买决策相关，买了某项功能的服务器，其安骑士代理的版本将提升
    public String buyVersion; // 此版本与购买决策相关，购买了某项功能后此版本将提升
    public String buyVersionName; //非个人版安骑士（3）才有，此名称与购买版本号相对应
    public String flag; // 标记
    public String instanceId; // 实例ID
    public String instanceName; // 服务器名
    public String ip; // 服务器公网IP
    public String os; // 操作系统
    public String region; // 服务器所在区域。取值范围 ，请参看 DescribeRegions 接口的返回值。
    public Long groupId; // 组ID
    public String uuid;
    public int status;
    public YdInstanceVoEntity() {
    }

    public YdInstanceVoEntity(Parcel in) {
        // Only the byte 0x01 becomes true, so a null aegisOnline, written as 0x00, comes back as
        // false, not null.
        aegisOnline = in.readByte() == 0x01;
        aegisVersion = in.readString();
        buyVersion = in.readString();
        buyVersionName = in.readString();
        flag = in.readString();
        // Always yields a non-null Long, since a null groupId was written as 0.
        groupId = in.readLong();
        instanceId = in.readString();
        instanceName = in.readString();
        ip = in.readString();
        os = in.readString();
        region = in.readString();
        uuid = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null and false both write 0x00; only a non-null true writes 0x01.
        dest.writeByte((byte) (aegisOnline != null && aegisOnline ? 0x01 : 0x00));
        dest.writeString(aegisVersion);
        dest.writeString(buyVersion);
        dest.writeString(buyVersionName);
        dest.writeString(flag);
        // A null groupId is written as 0 and read back as 0L, so null does not survive the round
        // trip.
        dest.writeLong(groupId==null?0:groupId);
        dest.writeString(instanceId);
        dest.writeString(instanceName);
        dest.writeString(ip);
        dest.writeString(os);
        dest.writeString(region);
        dest.writeString(uuid);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YdInstanceVoEntity> CREATOR = new Creator<YdInstanceVoEntity>() {
        @Override
        public YdInstanceVoEntity createFromParcel(Parcel in) {
            return new YdInstanceVoEntity(in);
        }

        @Override
        public YdInstanceVoEntity[] newArray(int size) {
            return new YdInstanceVoEntity[size];
        }
    };
}
