/*
 * Carries one page of DNS product instances and lets Android pass it between components as a
 * Parcel. The outer result writes its request id and three paging ints, then nests DnsProducts
 * through writeParcelable, while each DnsProduct flattens its own fields in a fixed sequence. Each
 * Parcel constructor reads values back in exactly the order its writeToParcel wrote them, because
 * a Parcel is a plain sequence with no field names. The static CREATOR fields are how the
 * framework reaches those constructors.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DescribeDnsProductInstancesResult implements Parcelable {

    public String requestId;
    /**
     * All three are written and read as ints, so they must stay in the order totalCount,
     * pageNumber, pageSize in both writeToParcel and the Parcel constructor.
     */
    public int totalCount;
    public int pageNumber;
    public int pageSize;
    public DnsProducts dnsProducts;

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestId);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.pageNumber);
        dest.writeInt(this.pageSize);
        // writeParcelable stores the class name before the contents, so a null dnsProducts goes
        // out as a null marker and comes back as null.
        dest.writeParcelable(this.dnsProducts, flags);
    }

    /**
     * Leaves every field at its default: null for references, zero for the numbers.
     */
    public DescribeDnsProductInstancesResult() {
    }

    /**
     * Reads the request id, the three ints, then the nested products, matching writeToParcel;
     * swapping any two reads would shift every later value.
     */
    public DescribeDnsProductInstancesResult(Parcel in) {
        this.requestId = in.readString();
        this.totalCount = in.readInt();
        this.pageNumber = in.readInt();
        this.pageSize = in.readInt();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored.
        this.dnsProducts = in.readParcelable(DnsProducts.class.getClassLoader());
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray builds a typed array of
     * the requested size.
     */
    public static final Creator<DescribeDnsProductInstancesResult> CREATOR = new Creator<DescribeDnsProductInstancesResult>() {
        @Override
        public DescribeDnsProductInstancesResult createFromParcel(Parcel source) {
            return new DescribeDnsProductInstancesResult(source);
        }

        @Override
        public DescribeDnsProductInstancesResult[] newArray(int size) {
            return new DescribeDnsProductInstancesResult[size];
        }
    };

    /**
     * Wraps the list of DnsProduct entries one level below the result.
     */
    public static class DnsProducts implements Parcelable {
        public List<DnsProduct> dnsProduct;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        public DnsProducts() {
        }

        public DnsProducts(Parcel in) {

        }

        public static final Creator<DnsProducts> CREATOR = new Creator<DnsProducts>() {
            @Override
            public DnsProducts createFromParcel(Parcel source) {
                return new DnsProducts(source);
            }

            @Override
            public DnsProducts[] newArray(int size) {
                return new DnsProducts[size];
            }
        };
    }

    /**
     * One product instance: start and end as both text and timestamps, quota counters as longs,
     * line descriptions and version as strings, and its DNS servers.
     */
    public static class DnsProduct implements Parcelable {
        public String instanceId;
        public String startTime;
        public long startTimestamp;
        public String endTime;
        public long endTimestamp;
        public String domain;
        public long bindCount;
        public long bindUsedCount;
        public long bindDomainCount;
        public long bindDomainUsedCount;
        public long ttlMinValue;
        public long subDomainLevel;
        public long dnsSLBCount;
        public long urlForwardCount;
        public long ddosDefendFlow;
        public long ddosDefendQuery;
        public long overseaDDosDefendFlow;
        public String searchEngineLines;
        public String ispLines;
        public String ispRegionLines;
        public String overseaLine;
        public String versionCode;
        public String versionName;
        public DnsServer dnsServers;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields go out in declaration order, and the Parcel constructor reads them back in
            // the same sequence; reading a string where a long was written would misalign
            // everything after it.
            dest.writeString(this.instanceId);
            dest.writeString(this.startTime);
            dest.writeLong(this.startTimestamp);
            dest.writeString(this.endTime);
            dest.writeLong(this.endTimestamp);
            dest.writeString(this.domain);
            dest.writeLong(this.bindCount);
            dest.writeLong(this.bindUsedCount);
            dest.writeLong(this.bindDomainCount);
            dest.writeLong(this.bindDomainUsedCount);
            dest.writeLong(this.ttlMinValue);
            dest.writeLong(this.subDomainLevel);
            dest.writeLong(this.dnsSLBCount);
            dest.writeLong(this.urlForwardCount);
            dest.writeLong(this.ddosDefendFlow);
            dest.writeLong(this.ddosDefendQuery);
            dest.writeLong(this.overseaDDosDefendFlow);
            dest.writeString(this.searchEngineLines);
            dest.writeString(this.ispLines);
            dest.writeString(this.ispRegionLines);
            dest.writeString(this.overseaLine);
            dest.writeString(this.versionCode);
            dest.writeString(this.versionName);
            // The nested DnsServer is preceded by its class name and then writes its own string
            // list.
            dest.writeParcelable(this.dnsServers, flags);
        }

        public DnsProduct() {
        }

        /**
         * Mirrors writeToParcel line for line, so a new field must be added at the same position
         * in both methods.
         */
        public DnsProduct(Parcel in) {
            this.instanceId = in.readString();
            this.startTime = in.readString();
            this.startTimestamp = in.readLong();
            this.endTime = in.readString();
            this.endTimestamp = in.readLong();
            this.domain = in.readString();
            this.bindCount = in.readLong();
            this.bindUsedCount = in.readLong();
            this.bindDomainCount = in.readLong();
            this.bindDomainUsedCount = in.readLong();
            this.ttlMinValue = in.readLong();
            this.subDomainLevel = in.readLong();
            this.dnsSLBCount = in.readLong();
            this.urlForwardCount = in.readLong();
            this.ddosDefendFlow = in.readLong();
            this.ddosDefendQuery = in.readLong();
            this.overseaDDosDefendFlow = in.readLong();
            this.searchEngineLines = in.readString();
            this.ispLines = in.readString();
            this.ispRegionLines = in.readString();
            this.overseaLine = in.readString();
            this.versionCode = in.readString();
            this.versionName = in.readString();
            this.dnsServers = in.readParcelable(DnsServer.class.getClassLoader());
        }

        /**
         * Rebuilds DnsProduct through the Parcel constructor above when it is read as a nested
         * Parcelable or into an array.
         */
        public static final Creator<DnsProduct> CREATOR = new Creator<DnsProduct>() {
            @Override
            public DnsProduct createFromParcel(Parcel source) {
                return new DnsProduct(source);
            }

            @Override
            public DnsProduct[] newArray(int size) {
                return new DnsProduct[size];
            }
        };
    }
}
