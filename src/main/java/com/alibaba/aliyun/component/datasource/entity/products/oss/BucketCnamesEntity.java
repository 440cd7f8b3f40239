/*
 * BucketCnamesEntity writes three endpoint strings and then the cname list to an Android Parcel,
 * and its protected constructor reads them back in that same order, so both sides must change
 * together. Each nested CnameConfiguration does the same with cname, status and modifyTime. The
 * CREATOR objects are what Android uses to rebuild single instances and arrays from a parcel.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BucketCnamesEntity implements Parcelable {
    public String internelEndPoint;
    public String publicEndPoint;
    public String vpcEndPoint;
    public List<CnameConfiguration> cnames;

    public BucketCnamesEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; cnames is set to a fresh
     * list before readTypedList fills it, so it is non-null after unparceling.
     */
    protected BucketCnamesEntity(Parcel in) {
        internelEndPoint = in.readString();
        publicEndPoint = in.readString();
        vpcEndPoint = in.readString();
        cnames = new ArrayList<>();
        in.readTypedList(cnames, CnameConfiguration.CREATOR);
    }

    public static final Creator<BucketCnamesEntity> CREATOR = new Creator<BucketCnamesEntity>() {
        @Override
        public BucketCnamesEntity createFromParcel(Parcel in) {
            return new BucketCnamesEntity(in);
        }

        @Override
        public BucketCnamesEntity[] newArray(int size) {
            return new BucketCnamesEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(internelEndPoint);
        dest.writeString(publicEndPoint);
        dest.writeString(vpcEndPoint);
        // Each element is written with CnameConfiguration.writeToParcel, so the reader must pass
        // CnameConfiguration.CREATOR to match.
        dest.writeTypedList(cnames);
    }

    public static class CnameConfiguration implements Parcelable {
        public String cname;
        public String status;
        public long modifyTime;

        public CnameConfiguration() {
        }

        /**
         * Read order must match writeToParcel below: cname, status, then modifyTime as a long.
         */
        protected CnameConfiguration(Parcel in) {
            cname = in.readString();
            status = in.readString();
            modifyTime = in.readLong();
        }

        public static final Creator<CnameConfiguration> CREATOR = new Creator<CnameConfiguration>() {
            @Override
            public CnameConfiguration createFromParcel(Parcel in) {
                return new CnameConfiguration(in);
            }

            @Override
            public CnameConfiguration[] newArray(int size) {
                return new CnameConfiguration[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cname);
            dest.writeString(status);
            dest.writeLong(modifyTime);
        }
    }
}
