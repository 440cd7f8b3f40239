/*
 * Holds one CORS rule's origin, method, header and max-age settings and makes it Parcelable.
 * writeToParcel writes the four string lists and then maxAgeSeconds. The Parcel constructor,
 * reached through CREATOR, reads them back in the same order, so any field change has to touch
 * both sides.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CORSRule implements Parcelable {

    public List<String> allowedOrigins;
    public List<String> allowedMethods;
    public List<String> allowedHeaders;
    public List<String> exposeHeaders;
    public Integer maxAgeSeconds;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.allowedOrigins);
        dest.writeStringList(this.allowedMethods);
        dest.writeStringList(this.allowedHeaders);
        dest.writeStringList(this.exposeHeaders);
        // A presence byte comes before the Integer so that null survives the trip: null writes
        // only 0, while 600 writes 1 and then the int 600.
        if (maxAgeSeconds == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(this.maxAgeSeconds);
        }
    }

    public CORSRule() {
    }

    public CORSRule(Parcel in) {
        this.allowedOrigins = in.createStringArrayList();
        this.allowedMethods = in.createStringArrayList();
        this.allowedHeaders = in.createStringArrayList();
        this.exposeHeaders = in.createStringArrayList();
        // Mirrors the presence byte: 0 restores null, and any other value reads the int that
        // follows.
        if (in.readByte() == 0) {
            maxAgeSeconds = null;
        } else {
            maxAgeSeconds = in.readInt();
        }
    }

    public static final Parcelable.Creator<CORSRule> CREATOR = new Parcelable.Creator<CORSRule>() {
        @Override
        public CORSRule createFromParcel(Parcel source) {
            return new CORSRule(source);
        }

        @Override
        public CORSRule[] newArray(int size) {
            return new CORSRule[size];
        }
    };
}
