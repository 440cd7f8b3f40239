/*
 * Holds a DNS product instance's edition, start and end times, domain, name servers and many quota
 * values, most of them kept as strings. It implements Parcelable so it can be passed in Intents or
 * Bundles. writeToParcel writes the fields in a fixed order, and the Parcel constructor must read
 * them back in exactly that order. The name server list goes last on both sides.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DnsProductEntity implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild the object from a Parcel. newArray lets the
     * framework allocate typed arrays of it.
     */
    public static final Creator<DnsProductEntity> CREATOR = new Creator<DnsProductEntity>() {
        @Override
        public DnsProductEntity createFromParcel(Parcel source) {
            return new DnsProductEntity(source);
        }

        @Override
        public DnsProductEntity[] newArray(int size) {
            return new DnsProductEntity[size];
        }
    };

    public String instanceId;
    public String VersionCode;
    public String VersionName;
    public long startTime;
    public long endTime;
    public String domain;

    public List<String> dnsServers;

    public String bindCount;
    public String bindUsedCount;
    public String ttlMinValue;
    public String subDomainLevel;
    public String dnsSLBCount;
    public String urlForwardCount;
    public String ddosDefendFlow;
    public String ddosDefendQuery;
    public String overseaDDosDefendFlow;
    public String searchEngineLines;
    public String ispLines;
    public String ispRegionLines;
    public String overseaLine;
    public String monitorFrequency;
    public String monitorNodeCount;
    public String monitorTaskCount;

    /**
     * Leaves every field at its default: null strings and list, and zero start and end times.
     */
    public DnsProductEntity() {

    }

    /**
     * Reads mirror the write order one for one. Adding, removing or reordering a field on only one
     * side shifts every later read. For example, reading endTime before startTime would silently
     * swap the two times.
     */
    protected DnsProductEntity(Parcel in) {
        this.instanceId = in.readString();
        this.VersionCode = in.readString();
        this.VersionName = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.domain = in.readString();
        this.bindCount = in.readString();
        this.bindUsedCount = in.readString();
        this.ttlMinValue = in.readString();
        this.subDomainLevel = in.readString();
        this.dnsSLBCount = in.readString();
        this.urlForwardCount = in.readString();
        this.ddosDefendFlow = in.readString();
        this.ddosDefendQuery = in.readString();
        this.overseaDDosDefendFlow = in.readString();
        this.searchEngineLines = in.readString();
        this.ispLines = in.readString();
        this.ispRegionLines = in.readString();
        this.overseaLine = in.readString();
        this.monitorFrequency = in.readString();
        this.monitorNodeCount = in.readString();
        this.monitorTaskCount = in.readString();
        // Read last because it was written last. createStringArrayList returns a new ArrayList, or
        // null when a null list was written.
        this.dnsServers = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.instanceId);
        dest.writeString(this.VersionCode);
        dest.writeString(this.VersionName);
        // The two times are written as longs between strings, so the matching reads must use
        // readLong at the same positions.
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.domain);
        dest.writeString(this.bindCount);
        dest.writeString(this.bindUsedCount);
        dest.writeString(this.ttlMinValue);
        dest.writeString(this.subDomainLevel);
        dest.writeString(this.dnsSLBCount);
        dest.writeString(this.urlForwardCount);
        dest.writeString(this.ddosDefendFlow);
        dest.writeString(this.ddosDefendQuery);
        dest.writeString(this.overseaDDosDefendFlow);
        dest.writeString(this.searchEngineLines);
        dest.writeString(this.ispLines);
        dest.writeString(this.ispRegionLines);
        dest.writeString(this.overseaLine);
        dest.writeString(this.monitorFrequency);
        dest.writeString(this.monitorNodeCount);
        dest.writeString(this.monitorTaskCount);
        // A null list is written as a marker and read back as null
        dest.writeStringList(dnsServers);
    }
}
