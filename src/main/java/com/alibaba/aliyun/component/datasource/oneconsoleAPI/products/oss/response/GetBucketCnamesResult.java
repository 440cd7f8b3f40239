/*
 * Holds a bucket's three endpoint strings and its list of cname entries, and makes both
 * Parcelable. writeToParcel writes the endpoints and then the typed cname list. The Parcel
 * constructor reads them in that same order and rebuilds each CnameConfiguration through its own
 * CREATOR. The nested class parcels its two strings and its long the same way, so a field change
 * has to touch both its writer and its reader.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GetBucketCnamesResult implements Parcelable{

    public String internelEndPoint;
    public String publicEndPoint;
    public String vpcEndPoint;
    public List<CnameConfiguration> cnames;


    public GetBucketCnamesResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.internelEndPoint);
        dest.writeString(this.publicEndPoint);
        dest.writeString(this.vpcEndPoint);
        // Each entry is written by CnameConfiguration.writeToParcel, so the element class must
        // stay Parcelable.
        dest.writeTypedList(this.cnames);
    }

    public GetBucketCnamesResult(Parcel in) {
        this.internelEndPoint = in.readString();
        this.publicEndPoint = in.readString();
        this.vpcEndPoint = in.readString();
        // A fresh ArrayList is assigned before readTypedList fills it, so the rebuilt object
        // always holds a non-null list object.
        in.readTypedList(this.cnames = new ArrayList<>(), CnameConfiguration.CREATOR);
    }

    public static final Creator<GetBucketCnamesResult> CREATOR = new Creator<GetBucketCnamesResult>() {
        @Override
        public GetBucketCnamesResult createFromParcel(Parcel source) {
            return new GetBucketCnamesResult(source);
        }

        @Override
        public GetBucketCnamesResult[] newArray(int size) {
            return new GetBucketCnamesResult[size];
        }
    };

    public static class CnameConfiguration implements Parcelable {
        public String cname;
        public String status;
        /**
         * Primitive long, so it reads 0 when never set and needs no presence flag in the Parcel.
         */
        public long modifyTime;


        public CnameConfiguration() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cname);
            dest.writeString(this.status);
            // Written last as a long, matching the readLong that ends the Parcel constructor.
            dest.writeLong(this.modifyTime);
        }

        public CnameConfiguration(Parcel in) {
            this.cname = in.readString();
            this.status = in.readString();
            this.modifyTime = in.readLong();
        }

        public static final Creator<CnameConfiguration> CREATOR = new Creator<CnameConfiguration>() {
            @Override
            public CnameConfiguration createFromParcel(Parcel source) {
                return new CnameConfiguration(source);
            }

            @Override
            public CnameConfiguration[] newArray(int size) {
                return new CnameConfiguration[size];
            }
        };
    }
}
