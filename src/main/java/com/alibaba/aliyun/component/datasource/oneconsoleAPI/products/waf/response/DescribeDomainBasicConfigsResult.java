/*
 * Models a page of domain configs: requestId, totalCount and a list of DomainConfig entries. Only
 * DomainConfig is Parcelable. It writes its two strings and seven ints in one fixed order that its
 * Parcel constructor reads back, and CREATOR builds instances and arrays from that.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DescribeDomainBasicConfigsResult {
    public String requestId;
    /**
     * Kept apart from domainConfigs; nothing here ties it to that list's size.
     */
    public int totalCount;
    public List<DomainConfig> domainConfigs;

    public static class DomainConfig implements Parcelable {
        public int status;
        public String owner;
        public int aclStatus;
        public int version;
        public int ccStatus;
        public int wafMode;
        public int wafStatus;
        public String domain;
        public int ccMode;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
            dest.writeString(this.owner);
            dest.writeInt(this.aclStatus);
            dest.writeInt(this.version);
            dest.writeInt(this.ccStatus);
            dest.writeInt(this.wafMode);
            dest.writeInt(this.wafStatus);
            dest.writeString(this.domain);
            dest.writeInt(this.ccMode);
        }

        public DomainConfig() {
        }

        public DomainConfig(Parcel in) {
            this.status = in.readInt();
            this.owner = in.readString();
            this.aclStatus = in.readInt();
            this.version = in.readInt();
            this.ccStatus = in.readInt();
            this.wafMode = in.readInt();
            this.wafStatus = in.readInt();
            this.domain = in.readString();
            this.ccMode = in.readInt();
        }

        public static final Parcelable.Creator<DomainConfig> CREATOR = new Parcelable.Creator<DomainConfig>() {
            @Override
            public DomainConfig createFromParcel(Parcel source) {
                return new DomainConfig(source);
            }

            @Override
            public DomainConfig[] newArray(int size) {
                return new DomainConfig[size];
            }
        };
    }

}
