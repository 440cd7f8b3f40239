/*
 * Wraps a list of DNS server names and parcels it as a string list, so it can nest inside other
 * Parcelable results.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DnsServer implements Parcelable {

    public List<String> dnsServer;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList stores the size and then each string; a null list is written as -1, and
        // createStringArrayList turns that back into null.
        dest.writeStringList(this.dnsServer);
    }

    public DnsServer() {
    }

    public DnsServer(Parcel in) {
        this.dnsServer = in.createStringArrayList();
    }

    public static final Creator<DnsServer> CREATOR = new Creator<DnsServer>() {
        @Override
        public DnsServer createFromParcel(Parcel source) {
            return new DnsServer(source);
        }

        @Override
        public DnsServer[] newArray(int size) {
            return new DnsServer[size];
        }
    };
}
