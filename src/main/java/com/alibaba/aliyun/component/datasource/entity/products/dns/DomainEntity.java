/*
 * Parcelable domain record that adds domain id and name, group name, puny code, version, four
 * flags and a nested DnsServer on top of the CommonInstanceEntity fields. writeToParcel writes the
 * five inherited strings first, then its own strings, then the flags as bytes, then the DnsServer.
 * The Parcel constructor reads them back in that same sequence, and CREATOR lets the framework
 * rebuild a DomainEntity rather than the base type.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.component.datasource.entity.products.CommonInstanceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DnsServer;

public class DomainEntity extends CommonInstanceEntity implements Parcelable{
    public String domainId;
    public String domainName;
    public String groupName;
    public String punyCode;
    public String versionCode;
    public boolean wanwangDns;
    public boolean wanwangDomain;
    public boolean vip;
    public boolean aliDomain;
    public DnsServer dnsServers;

    public DomainEntity(){
        super();
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(instanceId);
        dest.writeString(instanceName);
        dest.writeString(groupId);
        dest.writeString(regionId);
        dest.writeString(domainId);
        dest.writeString(domainName);
        dest.writeString(groupName);
        dest.writeString(punyCode);
        dest.writeString(versionCode);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (wanwangDns ? 1 : 0));
        dest.writeByte((byte) (wanwangDomain ? 1 : 0));
        dest.writeByte((byte) (vip ? 1 : 0));
        dest.writeByte((byte) (aliDomain ? 1 : 0));
        dest.writeParcelable(dnsServers, flags);
    }

    /**
     * Reads the inherited fields itself rather than through super(source), so any field added to
     * CommonInstanceEntity must also be added here and in writeToParcel.
     */
    public DomainEntity(Parcel source) {
        uid = source.readString();
        instanceId = source.readString();
        instanceName = source.readString();
        groupId = source.readString();
        regionId = source.readString();
        domainId = source.readString();
        domainName = source.readString();
        groupName = source.readString();
        punyCode = source.readString();
        versionCode = source.readString();
        wanwangDns = source.readByte() != 0;
        wanwangDomain = source.readByte() != 0;
        vip = source.readByte() != 0;
        aliDomain = source.readByte() != 0;
        dnsServers = source.readParcelable(DnsServer.class.getClassLoader());
    }

    public static final Creator<DomainEntity> CREATOR = new Creator<DomainEntity>() {
        @Override
        public DomainEntity createFromParcel(Parcel source) {
            return new DomainEntity(source);
        }

        @Override
        public DomainEntity[] newArray(int size) {
            return new DomainEntity[size];
        }
    };
}
