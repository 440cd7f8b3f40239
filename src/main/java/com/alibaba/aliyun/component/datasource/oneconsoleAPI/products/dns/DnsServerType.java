/*
 * Parcelable wrapper around a list of DNS server strings, written as a string list and rebuilt as
 * an ArrayList in the Parcel constructor.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DnsServerType implements Parcelable {


    public List<String> dnsServer;

    public DnsServerType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList and createStringArrayList are the matching pair for a List of String, so
        // both sides must change together.
        dest.writeStringList(this.dnsServer);
    }


    public DnsServerType(Parcel in) {
        this.dnsServer = in.createStringArrayList();
    }

    public static final Parcelable.Creator<DnsServerType> CREATOR = new Parcelable.Creator<DnsServerType>() {
        @Override
        public DnsServerType createFromParcel(Parcel source) {
            return new DnsServerType(source);
        }

        @Override
        public DnsServerType[] newArray(int size) {
            return new DnsServerType[size];
        }
    };
}
