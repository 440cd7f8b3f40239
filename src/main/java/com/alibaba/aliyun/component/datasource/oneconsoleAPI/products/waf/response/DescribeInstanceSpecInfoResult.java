/*
 * Holds an instance's spec reply: request id, expiry time, id, version, region and a list of
 * code/value Info pairs. Both the outer class and Info are Parcelable, and each writes and reads
 * its fields in one matching order. The Info list is carried by writeTypedList and rebuilt through
 * Info.CREATOR. getVersion is a static helper that guards against empty codes before handing off
 * to WafCommonConst.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.WafCommonConst;

import java.util.List;

public class DescribeInstanceSpecInfoResult implements Parcelable {
    public String requestId;
    public long expireTime;
    public String instanceId;
    public String version;
    public List<Info> instanceSpecInfos;
    public String region;

    /**
     * TextUtils.isEmpty is true for both null and "", so either input returns "" without calling
     * WafCommonConst.getVersion.
     */
    public static String getVersion(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        return WafCommonConst.getVersion(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestId);
        dest.writeLong(this.expireTime);
        dest.writeString(this.instanceId);
        dest.writeString(this.version);
        // writeTypedList stores each Info through its own writeToParcel; the constructor's
        // createTypedArrayList(Info.CREATOR) reads them back, so the list's place between version
        // and region must match on both sides.
        dest.writeTypedList(this.instanceSpecInfos);
        dest.writeString(this.region);
    }

    public DescribeInstanceSpecInfoResult() {
    }

    public DescribeInstanceSpecInfoResult(Parcel in) {
        this.requestId = in.readString();
        this.expireTime = in.readLong();
        this.instanceId = in.readString();
        this.version = in.readString();
        this.instanceSpecInfos = in.createTypedArrayList(Info.CREATOR);
        this.region = in.readString();
    }

    public static final Parcelable.Creator<DescribeInstanceSpecInfoResult> CREATOR = new Parcelable.Creator<DescribeInstanceSpecInfoResult>() {
        @Override
        public DescribeInstanceSpecInfoResult createFromParcel(Parcel source) {
            return new DescribeInstanceSpecInfoResult(source);
        }

        @Override
        public DescribeInstanceSpecInfoResult[] newArray(int size) {
            return new DescribeInstanceSpecInfoResult[size];
        }
    };

    public static class Info implements Parcelable {
        public int code;
        public String value;

        public Info() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as code then value; the Info Parcel constructor reads them in the same
            // order.
            dest.writeInt(this.code);
            dest.writeString(this.value);
        }

        public Info(Parcel in) {
            this.code = in.readInt();
            this.value = in.readString();
        }

        public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }
}
