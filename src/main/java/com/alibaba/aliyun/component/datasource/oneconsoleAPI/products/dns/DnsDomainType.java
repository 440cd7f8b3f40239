/*
 * Parcelable model of a DNS domain, covering its group, record count, flags and a nested
 * DnsServerType. writeToParcel and the Parcel constructor must stay in lockstep: thirteen fields
 * are written and read in exactly the same order. Adding, removing or reordering a field in one
 * method needs the same change in the other, or every later field reads the wrong bytes.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns;

import android.os.Parcel;
import android.os.Parcelable;

public class DnsDomainType implements Parcelable {
    public String domainId;
    public String domainName;
    public boolean aliDomain;
    public String groupName;
    public String groupId;
    public String punyCode;
    public String instanceId;
    public String versionCode;
    public int recordCount;
    public boolean starmark;
    public boolean vip;
    public DnsServerType dnsServers;
    public boolean wanwangDns;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.domainId);
        dest.writeString(this.domainName);
        // Booleans go over as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.aliDomain ? (byte) 1 : (byte) 0);
        dest.writeString(this.groupName);
        dest.writeString(this.groupId);
        dest.writeString(this.punyCode);
        dest.writeString(this.instanceId);
        dest.writeString(this.versionCode);
        dest.writeInt(this.recordCount);
        dest.writeByte(this.starmark ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vip ? (byte) 1 : (byte) 0);
        // The nested server list is written as its own Parcelable and read back with
        // DnsServerType's class loader.
        dest.writeParcelable(this.dnsServers, flags);
        dest.writeByte(this.wanwangDns ? (byte) 1 : (byte) 0);
    }

    public DnsDomainType() {
    }

    public DnsDomainType(Parcel in) {
        this.domainId = in.readString();
        this.domainName = in.readString();
        this.aliDomain = in.readByte() != 0;
        this.groupName = in.readString();
        this.groupId = in.readString();
        this.punyCode = in.readString();
        this.instanceId = in.readString();
        this.versionCode = in.readString();
        this.recordCount = in.readInt();
        this.starmark = in.readByte() != 0;
        this.vip = in.readByte() != 0;
        this.dnsServers = in.readParcelable(DnsServerType.class.getClassLoader());
        this.wanwangDns = in.readByte() != 0;
    }

    public static final Creator<DnsDomainType> CREATOR = new Creator<DnsDomainType>() {
        @Override
        public DnsDomainType createFromParcel(Parcel source) {
            return new DnsDomainType(source);
        }

        @Override
        public DnsDomainType[] newArray(int size) {
            return new DnsDomainType[size];
        }
    };
}
