/*
 * Holds one DNS product instance: its plan name and code, two timestamps, quota and line limits,
 * and its name-server list. It implements Parcelable so Android can pass it between components.
 * writeToParcel and the Parcel constructor move the same fields in the same order, and CREATOR
 * calls that constructor to rebuild an instance. Any field added to one method must therefore be
 * added at the same position in the other.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

import android.os.Parcel;
import android.os.Parcelable;

public class DnsProductEntity implements Parcelable {

    public String instanceId; // DNS 实例 ID
    public String VersionName; // 套餐名称
    public String VersionCode; // 套餐代号

    /**
     * The two timestamps are the only numeric fields; every quota and count below is kept as a
     * string.
     */
    public long startTimestamp;
    public long endTimestamp;
    public String domain; // 域名配额容量
    public String bindCount; // 可绑定域名数量
    public String bindUsedCount; // 已绑定域名数量
    public String ttlMinValue; // TTL 最小值
    public String subDomainLevel; // 最大域名级别
    public String dnsSLBCount; // DNS 负载均衡配额总量
    public String urlForwardCount; // URL 转发数量
    public String ddosDefendFlow; // Web 防护流量峰值
    public String ddosDefendQuery; // DNS 防护 QPS 峰值
    public String overseaDDosDefendFlow; // 海外 Web 防护流量峰值
    public String searchEngineLines; // 搜索引擎线路
    public String ispLines; // ISP 线路
    public String ispRegionLines; // 区域ISP线路数
    public String overseaLine; // 海外线路
    public String monitorFrequency; // 监测频率
    public String monitorNodeCount; // 监测节点数
    public String monitorTaskCount; // 监测任务数量

    public DnsServer dnsServers;

    public DnsProductEntity() {
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.instanceId);
        // VersionCode is written before VersionName, the reverse of their declaration order; the
        // constructor reads them in this same order, and swapping only one side would mix up the
        // two values.
        dest.writeString(this.VersionCode);
        dest.writeString(this.VersionName);
        dest.writeLong(this.startTimestamp);
        dest.writeLong(this.endTimestamp);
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
        // The nested server list goes last, written through its own writeToParcel; a null
        // dnsServers is written as null and read back as null.
        dest.writeParcelable(this.dnsServers, flags);
    }

    public DnsProductEntity(Parcel in) {
        this.instanceId = in.readString();
        this.VersionCode = in.readString();
        this.VersionName = in.readString();
        this.startTimestamp = in.readLong();
        this.endTimestamp = in.readLong();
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
        // Uses DnsServer's class loader so readParcelable can find its CREATOR when rebuilding the
        // nested object.
        this.dnsServers = in.readParcelable(DnsServer.class.getClassLoader());
    }

    public static final Creator<DnsProductEntity> CREATOR = new Creator<DnsProductEntity>() {
        @Override
        public DnsProductEntity createFromParcel(Parcel source) {
            // Rebuilds an instance by reading fields in the order writeToParcel wrote them.
            return new DnsProductEntity(source);
        }

        @Override
        public DnsProductEntity[] newArray(int size) {
            return new DnsProductEntity[size];
        }
    };
}
