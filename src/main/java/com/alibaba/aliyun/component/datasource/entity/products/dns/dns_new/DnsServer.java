/*
 * Wraps a list of DNS server strings so it can travel inside other Parcelable objects.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DnsServer implements Parcelable {

    public List<String> dnsServer;

    public DnsServer() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list's size and then each string; a null list is written as a marker and
        // comes back as null from createStringArrayList in the constructor below.
        dest.writeStringList(this.dnsServer);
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
