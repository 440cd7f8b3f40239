/*
 * Parcelable model of one DNS record, with two constants for the status field. Its parcel layout
 * differs from the field declaration order: locked is written before weight, and processing comes
 * last. The Parcel constructor mirrors that exact order, so any change to one method must be
 * copied to the other.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns;

import android.os.Parcel;
import android.os.Parcelable;

public class DnsRecordType implements Parcelable {
    public static final String STATUS_ENABLE = "Enable";
    public static final String STATUS_DISABLE = "Disable";

    public String domainName;
    public String recordId;
    public String rr;
    public String type;   //A: 将域名指向一个IPV4地址  CNAME:将域名指向另外一个域名   AAAA:将域名指向一个IPV6地址  MX:将域名指向一个邮件服务器   TXT:文本长度限制512，通常填写一些验证信息
    public String value;
    public long ttl;
    public long priority;  //dns mx priority
    public String line;  //解析线路
    public String status;
    public boolean processing;
    public boolean locked;
    public long weight;

    public DnsRecordType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.domainName);
        dest.writeString(this.recordId);
        dest.writeString(this.rr);
        dest.writeString(this.type);
        dest.writeString(this.value);
        // Each long takes one writeLong slot and each boolean takes one byte. For example, a
        // record with ttl 600, priority 10, locked true, weight 1 and processing false goes out,
        // after the five strings, as 600, 10, line, status, 1, 1, 0.
        dest.writeLong(this.ttl);
        dest.writeLong(this.priority);
        dest.writeString(this.line);
        dest.writeString(this.status);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeLong(this.weight);
        dest.writeByte(this.processing ? (byte) 1 : (byte) 0);
    }

    public DnsRecordType(Parcel in) {
        this.domainName = in.readString();
        this.recordId = in.readString();
        this.rr = in.readString();
        this.type = in.readString();
        this.value = in.readString();
        this.ttl = in.readLong();
        this.priority = in.readLong();
        this.line = in.readString();
        this.status = in.readString();
        // locked, weight and processing are read in the writer's order, not the declaration order;
        // swapping them here would misread weight.
        this.locked = in.readByte() != 0;
        this.weight = in.readLong();
        this.processing = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DnsRecordType> CREATOR = new Parcelable.Creator<DnsRecordType>() {
        @Override
        public DnsRecordType createFromParcel(Parcel source) {
            return new DnsRecordType(source);
        }

        @Override
        public DnsRecordType[] newArray(int size) {
            return new DnsRecordType[size];
        }
    };
}
