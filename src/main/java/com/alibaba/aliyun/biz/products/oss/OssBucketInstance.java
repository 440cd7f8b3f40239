/*
 * Parcelable model of an OSS bucket that is handed to the list fragment inside an argument bundle.
 * Only regionId is written to and read back from the parcel.
 */
package com.alibaba.aliyun.biz.products.oss;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.sdk.android.oss.model.Owner;

import java.util.Date;

public class OssBucketInstance implements Parcelable{

    public String regionId;

    public OssBucketInstance() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the read order in the Parcel constructor; the other public
        // fields are not written, so a parceled copy has them null.
        dest.writeString(this.regionId);
    }

    public String name;
    public Date createDate;
    public Owner owner;
    public String location;
    public String acl;
    public String storageClass;
    public String extranetEndpoint;
    public String intranetEndpoint;

    public OssBucketInstance(Parcel in) {
        this.regionId = in.readString();
    }

    public static final Creator<OssBucketInstance> CREATOR = new Creator<OssBucketInstance>() {
        @Override
        public OssBucketInstance createFromParcel(Parcel source) {
            return new OssBucketInstance(source);
        }

        @Override
        public OssBucketInstance[] newArray(int size) {
            return new OssBucketInstance[size];
        }
    };
}
