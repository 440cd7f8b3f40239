/*
 * Bundles one domain's basic config with its lazily fetched domain detail and access status. The
 * adapter uses it to cache per-row lookups, and the detail screen receives all three fields
 * through an Intent. buildWrapper creates each wrapper with only basicConfig set, and the adapter
 * fills the other two fields later. Parceling writes and reads the fields in the same fixed order.
 */
package com.alibaba.aliyun.biz.products.waf;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeDomainAccessStatusResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeDomainBasicConfigsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeDomainResult;

import java.util.ArrayList;
import java.util.List;

public class WafDomainInfoWrapper implements Parcelable {
    public DescribeDomainBasicConfigsResult.DomainConfig basicConfig;
    public DescribeDomainAccessStatusResult accessStatus;
    public DescribeDomainResult.Domain domain;

    public static List<WafDomainInfoWrapper> buildWrapper(List<DescribeDomainBasicConfigsResult.DomainConfig> configs) {
        List<WafDomainInfoWrapper> wrappers = new ArrayList<>();
        // Null or empty input yields a new empty list rather than null, so callers can pass it
        // straight to the adapter.
        if (configs == null || configs.size() == 0) {
            return wrappers;
        }
        for (DescribeDomainBasicConfigsResult.DomainConfig config : configs) {
            WafDomainInfoWrapper wrapper = new WafDomainInfoWrapper();
            wrapper.basicConfig = config;
            wrappers.add(wrapper);
        }
        return wrappers;
    }

    public WafDomainInfoWrapper() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order basicConfig, domain, accessStatus must match the parcel constructor; null
        // fields are handled by writeParcelable and readParcelable.
        parcel.writeParcelable(basicConfig, i);
        parcel.writeParcelable(domain, i);
        parcel.writeParcelable(accessStatus, i);

    }

    public WafDomainInfoWrapper(Parcel parcel) {
        basicConfig = parcel.readParcelable(DescribeDomainBasicConfigsResult.DomainConfig.class.getClassLoader());
        domain = parcel.readParcelable(DescribeDomainResult.Domain.class.getClassLoader());
        accessStatus = parcel.readParcelable(DescribeDomainAccessStatusResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<WafDomainInfoWrapper> CREATOR = new Creator() {

        @Override
        public Object[] newArray(int size) {
            return new WafDomainInfoWrapper[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return new WafDomainInfoWrapper(source);
        }
    };
}
