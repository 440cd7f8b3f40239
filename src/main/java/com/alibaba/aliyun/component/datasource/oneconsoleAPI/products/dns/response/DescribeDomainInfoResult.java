/*
 * Holds the details of one domain, including ids, group, version, instance, puny code, record
 * lines, TTL options, DNS servers and a remark, and parcels them for Android. Plain values go
 * through writeString, writeByte and writeLong, and nested objects go through writeParcelable. The
 * Parcel constructor replays the same sequence of reads. minTtl is the one nullable number and is
 * carried with a presence byte. The CREATOR hands each parcel to that constructor.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DescribeDomainInfoResult implements Parcelable {

    public String groupId;
    public String groupName;
    public String requestId;
    public String domainName;
    public String domainId;
    public DnsServer dnsServers;
    public String versionCode;
    public String versionName;
    public String instanceId;
    public String punyCode;
    public boolean aliDomain;
    public RecordLines recordLines;
    public String recordLineTreeJson;
    public AvailableTtl availableTtls;
    public String linetype;
    /**
     * A boxed Long, so an absent minimum TTL stays null instead of becoming 0.
     */
    public Long minTtl;
    public String remark;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order, with dnsServers placed near the end,
        // and the Parcel constructor follows this write order rather than the field list.
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.requestId);
        dest.writeString(this.domainName);
        dest.writeString(this.domainId);
        dest.writeString(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.instanceId);
        dest.writeString(this.punyCode);
        // A boolean travels as a byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.aliDomain ? (byte) 1 : (byte) 0);
        dest.writeString(this.recordLineTreeJson);
        // Each nested Parcelable is preceded by its class name, and a null one by a null marker,
        // so readParcelable returns null for it.
        dest.writeParcelable(this.availableTtls, flags);
        dest.writeParcelable(this.recordLines, flags);
        dest.writeParcelable(this.dnsServers, flags);
        dest.writeString(this.linetype);
        // Presence flag, then value: a minTtl of 600 writes 1 and then 600, while null writes only
        // 0 and no long follows.
        if (minTtl == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(minTtl);
        }
        dest.writeString(this.remark);
    }

    public DescribeDomainInfoResult() {
    }

    /**
     * Reads exactly what writeToParcel wrote, in the same order; a mismatch in count or type
     * shifts every later field.
     */
    public DescribeDomainInfoResult(Parcel in) {
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.requestId = in.readString();
        this.domainName = in.readString();
        this.domainId = in.readString();
        this.versionCode = in.readString();
        this.versionName = in.readString();
        this.instanceId = in.readString();
        this.punyCode = in.readString();
        this.aliDomain = in.readByte() != 0;
        this.recordLineTreeJson = in.readString();
        this.availableTtls = in.readParcelable(AvailableTtl.class.getClassLoader());
        this.recordLines = in.readParcelable(RecordLines.class.getClassLoader());
        this.dnsServers = in.readParcelable(DnsServer.class.getClassLoader());
        this.linetype = in.readString();
        // A flag byte of 0 means no long follows, so null is restored; otherwise the next long is
        // read and boxed.
        if (in.readByte() == 0) {
            minTtl = null;
        } else {
            minTtl = in.readLong();
        }
        this.remark = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray sizes typed arrays.
     */
    public static final Creator<DescribeDomainInfoResult> CREATOR = new Creator<DescribeDomainInfoResult>() {
        @Override
        public DescribeDomainInfoResult createFromParcel(Parcel source) {
            return new DescribeDomainInfoResult(source);
        }

        @Override
        public DescribeDomainInfoResult[] newArray(int size) {
            return new DescribeDomainInfoResult[size];
        }
    };

    /**
     * Wraps the list of RecordLine entries. writeTypedList stores the size and then each element,
     * so a null list goes out as -1 and createTypedArrayList reads it back as null.
     */
    public static class RecordLines implements Parcelable {
        public List<RecordLine> recordLine;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.recordLine);
        }

        public RecordLines() {
        }

        public RecordLines(Parcel in) {
            // RecordLine.CREATOR builds each element, which relies on RecordLine writing and
            // reading its three strings in the same order.
            this.recordLine = in.createTypedArrayList(RecordLine.CREATOR);
        }

        public static final Creator<RecordLines> CREATOR = new Creator<RecordLines>() {
            @Override
            public RecordLines createFromParcel(Parcel source) {
                return new RecordLines(source);
            }

            @Override
            public RecordLines[] newArray(int size) {
                return new RecordLines[size];
            }
        };
    }

    /**
     * Wraps the list of Long TTL values.
     */
    public static class AvailableTtl implements Parcelable {
        public List<Long> availableTtl;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        public AvailableTtl() {
        }

        public AvailableTtl(Parcel in) {

        }

        public static final Creator<AvailableTtl> CREATOR = new Creator<AvailableTtl>() {
            @Override
            public AvailableTtl createFromParcel(Parcel source) {
                return new AvailableTtl(source);
            }

            @Override
            public AvailableTtl[] newArray(int size) {
                return new AvailableTtl[size];
            }
        };
    }
}
